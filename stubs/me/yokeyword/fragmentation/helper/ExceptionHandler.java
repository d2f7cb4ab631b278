// Stand-in for the Fragmentation library's ExceptionHandler (not served by any registry).
package me.yokeyword.fragmentation.helper;

public interface ExceptionHandler {
    void onException(Exception e);
}
