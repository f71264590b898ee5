package com.renvozo.libmtsns.framwork.i;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the pages that platform SDKs call back into.
 */
public class SnsBaseActivity extends FragmentActivity {
}
