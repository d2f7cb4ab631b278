// Stand-in for the city picker library's ProvinceBean (not served by any registry); the app uses it
// only as the element type of the region tree reply.
package com.lljjcoder.bean;

public class ProvinceBean {
}
