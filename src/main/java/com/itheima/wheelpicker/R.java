package com.itheima.wheelpicker;

public final class R {
    public static final class array {
        public static final int WheelArrayDefault = 2130903042;
        public static final int WheelArrayWeek = 2130903043;
    }

    public static final class attr {
        public static final int wheel_atmospheric = 2130969041;
        public static final int wheel_curtain = 2130969042;
        public static final int wheel_curtain_color = 2130969043;
        public static final int wheel_curved = 2130969044;
        public static final int wheel_cyclic = 2130969045;
        public static final int wheel_data = 2130969046;
        public static final int wheel_indicator = 2130969047;
        public static final int wheel_indicator_color = 2130969048;
        public static final int wheel_indicator_size = 2130969049;
        public static final int wheel_item_align = 2130969050;
        public static final int wheel_item_space = 2130969051;
        public static final int wheel_item_text_color = 2130969052;
        public static final int wheel_item_text_size = 2130969053;
        public static final int wheel_maximum_width_text = 2130969054;
        public static final int wheel_maximum_width_text_position = 2130969055;
        public static final int wheel_same_width = 2130969056;
        public static final int wheel_selected_item_position = 2130969057;
        public static final int wheel_selected_item_text_color = 2130969058;
        public static final int wheel_visible_item_count = 2130969059;
    }

    public static final class dimen {
        public static final int WheelIndicatorSize = 2131165184;
        public static final int WheelItemSpace = 2131165185;
        public static final int WheelItemTextSize = 2131165186;
        public static final int WheelMargins = 2131165187;
    }

    public static final class id {
        public static final int center = 2131296363;
        public static final int left = 2131296558;
        public static final int right = 2131296681;
        public static final int wheel_date_picker_day = 2131296836;
        public static final int wheel_date_picker_day_tv = 2131296837;
        public static final int wheel_date_picker_month = 2131296838;
        public static final int wheel_date_picker_month_tv = 2131296839;
        public static final int wheel_date_picker_year = 2131296840;
        public static final int wheel_date_picker_year_tv = 2131296841;
    }

    public static final class layout {
        public static final int view_wheel_date_picker = 2131427532;
    }

    public static final class string {
        public static final int Day = 2131623937;
        public static final int Month = 2131623938;
        public static final int Year = 2131623942;
    }

    public static final class styleable {
        public static final int WheelPicker_wheel_atmospheric = 0;
        public static final int WheelPicker_wheel_curtain = 1;
        public static final int WheelPicker_wheel_curtain_color = 2;
        public static final int WheelPicker_wheel_curved = 3;
        public static final int WheelPicker_wheel_cyclic = 4;
        public static final int WheelPicker_wheel_data = 5;
        public static final int WheelPicker_wheel_indicator = 6;
        public static final int WheelPicker_wheel_indicator_color = 7;
        public static final int WheelPicker_wheel_indicator_size = 8;
        public static final int WheelPicker_wheel_item_align = 9;
        public static final int WheelPicker_wheel_item_space = 10;
        public static final int WheelPicker_wheel_item_text_color = 11;
        public static final int WheelPicker_wheel_item_text_size = 12;
        public static final int WheelPicker_wheel_maximum_width_text = 13;
        public static final int WheelPicker_wheel_maximum_width_text_position = 14;
        public static final int WheelPicker_wheel_same_width = 15;
        public static final int WheelPicker_wheel_selected_item_position = 16;
        public static final int WheelPicker_wheel_selected_item_text_color = 17;
        public static final int WheelPicker_wheel_visible_item_count = 18;
        public static final int[] WheelPicker = {2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059};
    }
}
