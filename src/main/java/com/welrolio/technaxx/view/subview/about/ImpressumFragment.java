/*
 * Shows the company information screen. It sets the shared title in the host activity's navigation
 * bar and inflates an image layout, switching the picture to the German version when
 * ActivityUtil.isGermanLocale() is true.
 */
package com.welrolio.technaxx.view.subview.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.util.ActivityUtil;

public class ImpressumFragment extends BaseFragment {

    /**
     * The title view belongs to the host activity, so it is looked up only after the activity is
     * created.
     */
    public void initTitle() {
        TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.app_campany);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.campany_impression, container, false);
        
        // Other locales keep the image set in the layout.
        if(ActivityUtil.isGermanLocale()){
            ImageView image = (ImageView) root.findViewById(R.id.image_impressum);
            image.setImageResource(R.drawable.campany_impressum_de);
        }
        return root;
    }

}
