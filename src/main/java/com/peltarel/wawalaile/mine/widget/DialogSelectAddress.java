/*
 * Lets the user pick a province, city and district from three linked wheels and reports the chosen
 * names to a SelectAddressListener. updateView loads the province list, preselects a default and
 * fills the lower wheels from it. Each selection on an upper wheel reloads the wheels below it.
 * Confirming reads the current city and district positions, passes all three names to the listener
 * and closes the dialog.
 */
package com.peltarel.wawalaile.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.utils.DialogUtil;

import com.itheima.wheelpicker.WheelPicker;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.City;
import com.peltarel.wawalaile.mine.bean.District;
import com.peltarel.wawalaile.mine.bean.Province;

import java.util.List;

public class DialogSelectAddress extends Dialog {


    private WheelPicker mPickerProvince;
    private WheelPicker mPickerCity;
    private WheelPicker mPickerDistrict;
    private SelectAddressListener mListener;
    /**
     * Names of the current choice. province is updated whenever a province is selected, while city
     * and district are only read again from the wheels when the user confirms.
     */
    private String province;
    private String city;
    private String district;
    private TextView tvSure;

    public DialogSelectAddress(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_address);
        DialogUtil.adjustDialogLayout(this, true, false);
        getView();
        initEvent();
    }

    public void getView() {
        this.mPickerProvince = (WheelPicker) findViewById(R.id.picker_province);
        this.mPickerCity = (WheelPicker) findViewById(R.id.wheel_city);
        this.mPickerDistrict = (WheelPicker) findViewById(R.id.wheel_district);
        this.tvSure = (TextView) findViewById(R.id.btn_sure);
    }


    public void initEvent() {
        this.mPickerProvince.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Changing province reloads the cities and points the district wheel at the first
                // city's districts, which matches the city wheel starting again from its first
                // entry.
                Province p = (Province) data;

                mPickerCity.setData(p.getCities());
                mPickerDistrict.setData(p.getCities().get(0).getDistricts());
                province = p.getName();
            }
        });

        this.mPickerCity.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // A city change reloads only the districts and leaves the stored province name as
                // it was.
                City city = (City) data;

                mPickerDistrict.setData(city.getDistricts());
            }
        });

        this.mPickerDistrict.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                District district = (District) data;
            }
        });

        this.tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the dialog stays open.
                if (mListener != null) {
                    city = ((City) mPickerCity.getData().get(mPickerCity.getCurrentItemPosition())).getName();
                    district = ((District) mPickerDistrict.getData().get(mPickerDistrict.getCurrentItemPosition())).getName();
                    mListener.selectAddress(province, city, district);
                    // The base dismiss is called explicitly from inside the anonymous listener.
                    DialogSelectAddress.super.dismiss();
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();

    }

    public void updateView(List<Province> datas) {
        if (datas != null && datas.size() > 0) {
            // Preselects the province whose name equals the text75 string. If none matches, index
            // stays 0 and the first province is used. For that province, its first city and that
            // city's first district become the default names.
            int index = 0;
            for (int i=0;i< datas.size();i++){
                if (datas.get(i).getName().equals(getContext().getResources().getString(R.string.text75))){
                    index=i;
                    break;
                }
            }
            this.mPickerProvince.setData(datas);
            this.mPickerProvince.setVisibleItemCount(5);
            // Padding is in pixels: 10 above and 10 below each wheel.
            this.mPickerProvince.setPadding(0,10,0,10);
            this.mPickerProvince.setSelectedItemPosition(index);
            // This expects the chosen province to have at least one city, and that city to have at
            // least one district.
            this.mPickerCity.setData(datas.get(index).getCities());
            this.mPickerCity.setVisibleItemCount(5);
            this.mPickerCity.setPadding(0,10,0,10);
            this.mPickerDistrict.setData(datas.get(index).getCities().get(0).getDistricts());
            this.mPickerDistrict.setVisibleItemCount(5);
            this.mPickerDistrict.setPadding(0,10,0,10);
            province = datas.get(index).getName();
            city = datas.get(index).getCities().get(0).getName();
            district = datas.get(index).getCities().get(0).getDistricts().get(0).getName();
        }
    }

    public interface SelectAddressListener {
        void selectAddress(String province, String city, String district);
    }

    public void setSelectAddressListener(SelectAddressListener listener) {
        this.mListener = listener;
    }
}
