package com.example.testdragdroplistview;

public final class R {
    
    public static final class drawable {
        public static final int ic_launcher = 0x7f020053;
        public static final int task_selector1 = 0x7f020086;
        public static final int button_normal_bg=0x7f020038;
		public static final int button_press_bg=0x7f020039;
    }
    
    public static final class string {
        public static final int app_name = 0x7f04001b;
    }
    
    public static final class style {
        public static final int AppBaseTheme = 0x7f050000;
        public static final int AppTheme = 0x7f05000f;
    }

    public static final class id {
        public static final int mainLayout = 0x7f0b0034;
        public static final int listview = 0x7f0b0035;
        public static final int backView = 0x7f0b0053;
        public static final int frontView = 0x7f0b0057;
        public static final int handle = 0x7f0b005a;

		
		public static final int button1=0x7f0b0054;
		public static final int button2=0x7f0b0055;
		public static final int button3=0x7f0b0056;
		public static final int divider=0x7f0b005b;
		public static final int textView=0x7f0b0059;
    }

    public static final class layout {
        public static final int activity_list_view = 0x7f030003;
    
public static final int text_view=0x7f030016;
		
	}

    public static final class dimen {
        public static final int list_item_height = 0x7f060005;
        public static final int list_text_size = 0x7f060006;

		
	}
}
