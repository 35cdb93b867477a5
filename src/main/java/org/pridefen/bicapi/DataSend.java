package org.pridefen.bicapi;

import android.app.Activity;

public class DataSend extends Activity {
}
