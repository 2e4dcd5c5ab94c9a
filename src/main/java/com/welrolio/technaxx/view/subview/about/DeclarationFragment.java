/*
 * Shows the company declaration, choosing the German or English layout at inflate time and setting
 * the host activity's navigation title once the activity exists.
 */
package com.welrolio.technaxx.view.subview.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.util.ActivityUtil;

public class DeclarationFragment extends BaseFragment {
    
    public void initTitle(){
        TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.declaration);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any locale other than German gets the English layout.
        return inflater.inflate(ActivityUtil.isGermanLocale() ? R.layout.campany_declaration_de
                 : R.layout.campany_declaration_en, container, false);
    }

}
