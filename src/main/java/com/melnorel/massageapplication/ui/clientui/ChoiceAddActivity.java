/*
 * Collects a visit address made of a street picked on a map screen plus a typed house number, with
 * the picked coordinates. The street text starts from the "address" extra. Tapping it opens
 * ClientLocationActivity, whose result replaces the street, latitude and longitude. Submitting
 * returns street, house, lat and lon with result code 1.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;

/**
 * 选择地址界面
 */

public class ChoiceAddActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_street)
    TextView tvStreet;
    @BindView(R.id.et_house)
    EditText etHouse;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Stay 0.0 unless a location is picked on ClientLocationActivity, so a street taken only from
     * the starting extra is returned with zero coordinates.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_address_choice);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initController() {
        String address = getIntent().getStringExtra("address");
        tvStreet.setText(address);
    }


    @Override
    public void initListener() {
        tvStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChoiceAddActivity.this, ClientLocationActivity.class);
                // Request code 1 is the code onActivityResult matches.
                startActivityForResult(intent, 1);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the street and the house number must be non-empty; the street is checked
                // first.
                if (tvStreet.getText().length() > 0) {
                    if (etHouse.getText().length() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("street", tvStreet.getText().toString());
                        intent.putExtra("house", etHouse.getText().toString());
                        intent.putExtra("lat", mCurrentLat);
                        intent.putExtra("lon", mCurrentLon);
                        setResult(1, intent);
                        finish();
                    } else {
                        showToast("请输入楼道-门牌号");
                    }
                } else {
                    showToast("请选择上门地址");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0, as for a cancelled pick, is ignored; any other code with request 1
        // replaces the street and coordinates, and missing coordinates become 0.
        if (resultCode != 0 && requestCode == 1) {
            tvStreet.setText(data.getStringExtra("address"));
            mCurrentLat = data.getDoubleExtra("lat", 0);
            mCurrentLon = data.getDoubleExtra("lon", 0);
        }
    }

}
