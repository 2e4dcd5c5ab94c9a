/*
 * An activity with no code of its own; all of its behaviour comes from BaseActivity.
 */
package com.welrolio.technaxx.view.subview;

import com.welrolio.technaxx.base.BaseActivity;

public class LiveDemoDetailActivity extends BaseActivity {
}
