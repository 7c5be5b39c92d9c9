package com.cytavel.gateway;

public final class R {

    public static final class anim {
        private anim() {
        }
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class bool {
        private bool() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ActionBar;
        public static final int[] ActionBarLayout;
        public static final int[] ActionMenuItemView;
        public static final int[] ActionMenuView;
        public static final int[] ActionMode;
        public static final int[] ActivityChooserView;
        public static final int[] AlertDialog;
        public static final int[] AnimatedStateListDrawableCompat;
        public static final int[] AnimatedStateListDrawableItem;
        public static final int[] AnimatedStateListDrawableTransition;
        public static final int[] AppCompatImageView;
        public static final int[] AppCompatSeekBar;
        public static final int[] AppCompatTextHelper;
        public static final int[] AppCompatTextView;
        public static final int[] AppCompatTheme;
        public static final int[] ButtonBarLayout;
        public static final int[] ColorStateListItem;
        public static final int[] CompoundButton;
        public static final int[] CoordinatorLayout;
        public static final int[] CoordinatorLayout_Layout;
        public static final int[] DrawerArrowToggle;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int[] LinearLayoutCompat;
        public static final int[] LinearLayoutCompat_Layout;
        public static final int[] ListPopupWindow;
        public static final int[] MenuGroup;
        public static final int[] MenuItem;
        public static final int[] MenuView;
        public static final int[] PopupWindow;
        public static final int[] PopupWindowBackgroundState;
        public static final int[] RecycleListView;
        public static final int[] SearchView;
        public static final int[] Spinner;
        public static final int[] StateListDrawable;
        public static final int[] StateListDrawableItem;
        public static final int[] SwitchCompat;
        public static final int[] TextAppearance;
        public static final int[] Toolbar;
        public static final int[] View;
        public static final int[] ViewBackgroundHelper;
        public static final int[] ViewStubCompat;

        static {
            ActionBar = new int[]{2130968736, 2130968746, 2130968747, 2130968967, 2130968968, 2130968969, 2130968970,
                    2130968971, 2130968972, 2130969021, 2130969041, 2130969042, 2130969125, 2130969296, 2130969303,
                    2130969646, 2130969647, 2130969659, 2130969690, 2130969751, 2130970034, 2130970143, 2130970312,
                    2130970327, 2130970328, 2130970832, 2130970835, 2130970977, 2130970994};
            ActionBarLayout = new int[]{16842931};
            ActionMenuItemView = new int[]{16843071};
            ActionMenuView = new int[0];
            ActionMode = new int[]{2130968736, 2130968746, 2130968927, 2130969296, 2130970835, 2130970994};
            ActivityChooserView = new int[]{2130969157, 2130969694};
            AlertDialog = new int[]{16842994, 2130968845, 2130968846, 2130969999, 2130970001, 2130970129, 2130970642,
                    2130970648};
            AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
            AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
            AppCompatImageView = new int[]{16843033, 2130970742, 2130970969, 2130970970};
            AppCompatSeekBar = new int[]{16843074, 2130970965, 2130970966, 2130970967};
            AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            AppCompatTextView = new int[]{16842804, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731,
                    2130969064, 2130969065, 2130969066, 2130969067, 2130969069, 2130969070, 2130969071, 2130969072,
                    2130969192, 2130969209, 2130969218, 2130969843, 2130969988, 2130970909, 2130970939};
            AppCompatTheme = new int[]{16842839, 16842926, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
                    2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
                    2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618,
                    2130968619, 2130968620, 2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626,
                    2130968627, 2130968628, 2130968629, 2130968633, 2130968638, 2130968639, 2130968640, 2130968641,
                    2130968726, 2130968788, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968847,
                    2130968848, 2130968882, 2130968890, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941,
                    2130968942, 2130968943, 2130968950, 2130968951, 2130968958, 2130968981, 2130969037, 2130969038,
                    2130969039, 2130969049, 2130969054, 2130969076, 2130969077, 2130969121, 2130969122, 2130969123,
                    2130969646, 2130969685, 2130969995, 2130969996, 2130969997, 2130969998, 2130970012, 2130970013,
                    2130970014, 2130970015, 2130970016, 2130970017, 2130970018, 2130970019, 2130970020, 2130970178,
                    2130970179, 2130970180, 2130970311, 2130970313, 2130970388, 2130970394, 2130970395, 2130970396,
                    2130970577, 2130970581, 2130970594, 2130970595, 2130970738, 2130970739, 2130970860, 2130970920,
                    2130970922, 2130970923, 2130970924, 2130970926, 2130970927, 2130970928, 2130970929, 2130970933,
                    2130970934, 2130970998, 2130970999, 2130971000, 2130971001, 2130971145, 2130971195, 2130971196,
                    2130971197, 2130971198, 2130971199, 2130971200, 2130971201, 2130971202, 2130971203, 2130971204};
            ButtonBarLayout = new int[]{2130968696};
            ColorStateListItem = new int[]{16843173, 16843551, 2130968697};
            CompoundButton = new int[]{16843015, 2130968843, 2130968849, 2130968850};
            CoordinatorLayout = new int[]{2130969772, 2130970816};
            CoordinatorLayout_Layout = new int[]{16842931, 2130969847, 2130969848, 2130969851, 2130969899, 2130969913,
                    2130969914};
            DrawerArrowToggle = new int[]{2130968716, 2130968717, 2130968762, 2130968936, 2130969068, 2130969240,
                    2130970737, 2130970950};
            FontFamily = new int[]{2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969208, 2130969217,
                    2130969218, 2130969219, 2130971033};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                    16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
            LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969042, 2130969052,
                    2130970121, 2130970632};
            LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
            ListPopupWindow = new int[]{16843436, 16843437};
            MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                    16843234, 16843235, 16843236, 16843237, 16843375, 2130968610, 2130968630, 2130968632, 2130968698,
                    2130968966, 2130969674, 2130969675, 2130970159, 2130970625, 2130971003};
            MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970317,
                    2130970825};
            PopupWindow = new int[]{16843126, 16843465, 2130970167};
            PopupWindowBackgroundState = new int[]{2130970810};
            RecycleListView = new int[]{2130970169, 2130970175};
            SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130968920, 2130968961, 2130969031,
                    2130969245, 2130969684, 2130969844, 2130970385, 2130970386, 2130970575, 2130970576, 2130970830,
                    2130970839, 2130971146};
            Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130970312};
            StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            StateListDrawableItem = new int[]{16843161};
            SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130970640, 2130970740, 2130970857, 2130970859,
                    2130970861, 2130970958, 2130970959, 2130970960, 2130971025, 2130971030, 2130971031};
            TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                    16843107, 16843108, 16843692, 16844165, 2130969209, 2130969218, 2130970909, 2130970939};
            Toolbar = new int[]{16842927, 16843072, 2130968844, 2130968930, 2130968931, 2130968967, 2130968968,
                    2130968969, 2130968970, 2130968971, 2130968972, 2130970034, 2130970035, 2130970107, 2130970122,
                    2130970141, 2130970142, 2130970312, 2130970832, 2130970833, 2130970834, 2130970977, 2130970983,
                    2130970984, 2130970985, 2130970986, 2130970987, 2130970988, 2130970992, 2130970993};
            View = new int[]{16842752, 16842970, 2130970171, 2130970174, 2130970948};
            ViewBackgroundHelper = new int[]{16842964, 2130968748, 2130968749};
            ViewStubCompat = new int[]{16842960, 16842994, 16842995};
        }

        private styleable() {
        }
    }

    public static final class xml {
        private xml() {
        }
    }

    private R() {
    }
}
