package de.zalnedor.physik.astronomie.mond;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_actionbar_background=0x7f020000;
        public static final int btn_background=0x7f020001;
        public static final int go_to_today=0x7f020002;
        public static final int ic_action_search=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int launcher=0x7f020005;
        public static final int moon=0x7f020006;
        public static final int moon_state_full=0x7f020007;
        public static final int moon_state_new=0x7f020008;
        public static final int view_as_list_dark=0x7f020009;
        public static final int widget_preview_moon_picture=0x7f02000a;
    }
    public static final class id {
        public static final int actionBarBack=0x7f08000b;
        public static final int chooseDatePicker=0x7f08000e;
        public static final int chooseDay=0x7f080008;
        public static final int chooseTime=0x7f080009;
        public static final int cmdGoToToday=0x7f08000c;
        public static final int cmdShowAsListView=0x7f080002;
        public static final int listViewItemDatum=0x7f080010;
        public static final int listViewItemMoonStatus=0x7f08000f;
        public static final int loadingPlaceHolder1=0x7f080004;
        public static final int loadingPlaceHolder2=0x7f080006;
        public static final int moonPhasesListView=0x7f08000d;
        public static final int moonView=0x7f080003;
        public static final int nextDay=0x7f08000a;
        public static final int prevDay=0x7f080007;
        public static final int progressBarMoonLoading=0x7f080005;
        public static final int txtcurrentPercent=0x7f080001;
        public static final int txtcurrentStatus=0x7f080000;
        public static final int widgetMoonImageView=0x7f080011;
        public static final int widgetProgressBar=0x7f080012;
    }
    public static final class layout {
        public static final int activity_moon_screen=0x7f030000;
        public static final int activity_moonphase_listview=0x7f030001;
        public static final int choose_date=0x7f030002;
        public static final int listview_item_mondphasen=0x7f030003;
        public static final int widget_moon_layout=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int moonAbnehmend=0x7f060001;
        public static final int moonZunehmend=0x7f060002;
    }
    public static final class style {
        public static final int appTheme=0x7f070000;
        public static final int blackBackground=0x7f070001;
        public static final int cmdChoose=0x7f070002;
        public static final int cmdPfeil=0x7f070003;
        public static final int txtCurrentPercent=0x7f070004;
        public static final int txtCurrentStatus=0x7f070005;
    }
    public static final class xml {
        public static final int moon_widget_info=0x7f040000;
    }
    public static final class color {
        public static final int moonAbnehmend=0x7f050000;
        public static final int moonZunehmend=0x7f050001;
    }
}
