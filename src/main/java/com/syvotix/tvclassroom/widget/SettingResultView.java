/*
 * Compound LinearLayout that inflates an image with three texts, fills the texts once from its XML
 * attributes, and then lets setState switch between a pass and a fail look. The constructors chain
 * into the three-argument one, so every creation path inflates and reads attributes the same way.
 */
package com.syvotix.tvclassroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;

public class SettingResultView extends LinearLayout {

    private ImageView imageView;
    private TextView mainTitle;
    private TextView subTitle;
    private TextView hintResult;

    public SettingResultView(Context context) {
        this(context, null);
    }

    public SettingResultView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children hang under this view and the findViewById
        // calls below find them directly.
        LayoutInflater.from(context).inflate(R.layout.custom_setting_result_view, this, true);
        imageView = findViewById(R.id.image);
        mainTitle = findViewById(R.id.main_title);
        subTitle = findViewById(R.id.sub_title);
        hintResult = findViewById(R.id.hint_result);

        // A missing attribute gives null, which shows as empty text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingResultView);
        String mainTitleText = typedArray.getString(R.styleable.SettingResultView_mainTitle);
        String subTitleText = typedArray.getString(R.styleable.SettingResultView_subTitle);
        String resultText = typedArray.getString(R.styleable.SettingResultView_hintText);
        typedArray.recycle();

        mainTitle.setText(mainTitleText);
        subTitle.setText(subTitleText);
        hintResult.setText(resultText);
    }

    /**
     * Until this is first called, the image and hint keep whatever the inflated layout gives them.
     */
    public void setState(boolean isPass) {
        if(isPass) {
            imageView.setImageResource(R.drawable.result_pass);
            // INVISIBLE keeps the hint's space on pass, so the titles do not shift when the state
            // flips between pass and fail.
            hintResult.setVisibility(INVISIBLE);
        } else {
            imageView.setImageResource(R.drawable.result_failed);
            hintResult.setVisibility(VISIBLE);
        }
    }

}
