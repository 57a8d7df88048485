package com.ls2021.locaitonpeople.activity;

/**
 * Base of the activities that hold fragments; AppCompatActivity already manages them.
 */
public class BaseFramentActivity extends BaseActivity {
}
