/*
 * Shows one about-section page inside this activity, picking the fragment from the "tagfragment"
 * string extra of the launching intent. onCreate sets the layout, builds the matching fragment and
 * hands it to the inherited replaceFragment for the ll_aboutdetailfragmentactivity container. It
 * then sets up the title bar so only the left button is active, and that button leaves through
 * exitWithAnimation.
 */
package com.welrolio.technaxx.view.subview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragmentActivity;
import com.welrolio.technaxx.view.subview.about.AppSettingFragment;
import com.welrolio.technaxx.view.subview.about.DeclarationFragment;
import com.welrolio.technaxx.view.subview.about.FaqFragment;
import com.welrolio.technaxx.view.subview.about.FeedbackFragment;
import com.welrolio.technaxx.view.subview.about.ImpressumFragment;
import com.welrolio.technaxx.view.subview.about.UpdateFragment;

public class AboutDetailFragmentActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	FragmentTransaction fragmentTransaction = null;

	private void initNavigation() {
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);

		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			exitWithAnimation();
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aboutdetailfragmentactivity);
		// The launching intent must carry a "tagfragment" extra; its value goes through
		// toString(), so any type works, but with no extras or no such key this line throws.
		final String tagfragment = this.getIntent().getExtras()
				.get("tagfragment").toString();
		Fragment fragment = null;
		// Tags are matched exactly and case-sensitively; a tag that matches none of the six leaves
		// fragment null when it reaches replaceFragment.
		if (tagfragment.equals("appsetting")) {
			fragment = new AppSettingFragment();
		} else if (tagfragment.equals("feedback")) {
			fragment = new FeedbackFragment();
		} else if (tagfragment.equals("appupdate")) {
			fragment = new UpdateFragment();
		} else if (tagfragment.equals("faq")) {
			fragment = new FaqFragment();
		} else if (tagfragment.equals("campany_impression")) {
			fragment = new ImpressumFragment();
		} else if (tagfragment.equals("campany_declaration")) {
			fragment = new DeclarationFragment();
		}

		replaceFragment(R.id.ll_aboutdetailfragmentactivity, fragment);
		initNavigation();
	}

}
