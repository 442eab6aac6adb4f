/*
 * Binds a side layout screen. The constructor stores the given root view and runs the lookups,
 * which fill the shared fields of BaseLayoutHolder first and then the student, parent and
 * whiteboard views added here.
 */
package com.zalnotra.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalnotra.R;

public class SideLayoutHolder extends BaseLayoutHolder {

    public View sideView;
    public RelativeLayout studentsLayout;
    public View studentView;
    public RelativeLayout parentLayout;
    public RelativeLayout whiteboardLayout;
    public RelativeLayout whiteboardContainerLayout;
    public FrameLayout whiteboardFrame;

    /**
     * The root has to be in place before initViews, since every lookup, including the inherited
     * ones, starts from it.
     */
    public SideLayoutHolder(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        sideView = rootView.findViewById(R.id.side_view);
        studentsLayout = (RelativeLayout) rootView.findViewById(R.id.rel_students);
        studentView = rootView.findViewById(R.id.v_student);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.rel_parent);
        whiteboardLayout = (RelativeLayout) rootView.findViewById(R.id.rel_wb);
        whiteboardContainerLayout = (RelativeLayout) rootView.findViewById(R.id.rel_wb_container);
        whiteboardFrame = (FrameLayout) rootView.findViewById(R.id.wb_protogenesis);
    }

}
