// Stand-in for the Fragmentation library's (androidx flavour) SupportActivity, which no registry
// serves: the app's screens only need it to be an androidx AppCompatActivity.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
}
