/*
 * Empty Activity that serves as the screen ShowMaps launches.
 */
package com.renvavan.easygo.maps;

import android.app.Activity;

public class MapsActivity extends Activity {
}
