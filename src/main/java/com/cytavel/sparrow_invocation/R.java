package com.cytavel.sparrow_invocation;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}
  }

  public static final class attr {
    private attr() {}
  }

  public static final class bool {
    private bool() {}
  }

  public static final class color {
    private color() {}
  }

  public static final class dimen {
    private dimen() {}
  }

  public static final class drawable {
    private drawable() {}
  }

  public static final class id {
    private id() {}
  }

  public static final class integer {
    private integer() {}
  }

  public static final class interpolator {
    private interpolator() {}
  }

  public static final class layout {
    private layout() {}
  }

  public static final class string {
    private string() {}
  }

  public static final class style {
    private style() {}
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] ActionBar = {
      2130968738, 2130968747, 2130968748, 2130968953,
      2130968954, 2130968955, 2130968956, 2130968957,
      2130968958, 2130969000, 2130969027, 2130969028,
      2130969070, 2130969234, 2130969241, 2130969524,
      2130969525, 2130969535, 2130969565, 2130969628,
      2130969901, 2130970007, 2130970082, 2130970106,
      2130970107, 2130970537, 2130970540, 2130970674,
      2130970685
    };
    public static final int[] ActionBarLayout = {
      16842931
    };
    public static final int[] ActionMenuItemView = {
      16843071
    };
    public static final int[] ActionMenuView = {

    };
    public static final int[] ActionMode = {
      2130968738, 2130968747, 2130968913, 2130969234,
      2130970540, 2130970685
    };
    public static final int[] ActivityChooserView = {
      2130969106, 2130969569
    };
    public static final int[] AlertDialog = {
      16842994, 2130968837, 2130968838, 2130969866,
      2130969868, 2130969994, 2130970366, 2130970370
    };
    public static final int[] AnimatedStateListDrawableCompat = {
      16843036, 16843156, 16843157, 16843158,
      16843532, 16843533
    };
    public static final int[] AnimatedStateListDrawableItem = {
      16842960, 16843161
    };
    public static final int[] AnimatedStateListDrawableTransition = {
      16843161, 16843849, 16843850, 16843851
    };
    public static final int[] AppCompatImageView = {
      16843033, 2130970454, 2130970666, 2130970667
    };
    public static final int[] AppCompatSeekBar = {
      16843074, 2130970658, 2130970659, 2130970660
    };
    public static final int[] AppCompatTextHelper = {
      16842804, 16843117, 16843118, 16843119,
      16843120, 16843666, 16843667
    };
    public static final int[] AppCompatTextView = {
      16842804, 2130968729, 2130968730, 2130968731,
      2130968732, 2130968733, 2130969040, 2130969041,
      2130969042, 2130969043, 2130969045, 2130969046,
      2130969047, 2130969048, 2130969140, 2130969148,
      2130969157, 2130969721, 2130969856, 2130970604,
      2130970634
    };
    public static final int[] AppCompatTheme = {
      16842839, 16842926, 2130968597, 2130968598,
      2130968599, 2130968600, 2130968601, 2130968602,
      2130968603, 2130968604, 2130968605, 2130968606,
      2130968607, 2130968608, 2130968609, 2130968611,
      2130968612, 2130968613, 2130968614, 2130968615,
      2130968616, 2130968617, 2130968618, 2130968619,
      2130968620, 2130968621, 2130968622, 2130968623,
      2130968624, 2130968625, 2130968626, 2130968627,
      2130968628, 2130968629, 2130968633, 2130968639,
      2130968640, 2130968641, 2130968642, 2130968728,
      2130968782, 2130968830, 2130968831, 2130968832,
      2130968833, 2130968834, 2130968839, 2130968840,
      2130968869, 2130968877, 2130968923, 2130968924,
      2130968925, 2130968926, 2130968927, 2130968928,
      2130968929, 2130968936, 2130968937, 2130968944,
      2130968967, 2130969017, 2130969022, 2130969023,
      2130969032, 2130969034, 2130969052, 2130969053,
      2130969065, 2130969066, 2130969068, 2130969524,
      2130969562, 2130969862, 2130969863, 2130969864,
      2130969865, 2130969879, 2130969880, 2130969881,
      2130969882, 2130969883, 2130969884, 2130969885,
      2130969886, 2130969887, 2130970040, 2130970041,
      2130970042, 2130970081, 2130970083, 2130970165,
      2130970171, 2130970172, 2130970173, 2130970297,
      2130970303, 2130970317, 2130970318, 2130970450,
      2130970451, 2130970557, 2130970615, 2130970617,
      2130970618, 2130970619, 2130970621, 2130970622,
      2130970623, 2130970624, 2130970628, 2130970629,
      2130970688, 2130970689, 2130970690, 2130970691,
      2130970784, 2130970840, 2130970841, 2130970842,
      2130970843, 2130970844, 2130970845, 2130970846,
      2130970847, 2130970848, 2130970849
    };
    public static final int[] ButtonBarLayout = {
      2130968700
    };
    public static final int[] ColorStateListItem = {
      16843173, 16843551, 2130968701
    };
    public static final int[] CompoundButton = {
      16843015, 2130968835, 2130968841, 2130968842
    };
    public static final int[] CoordinatorLayout = {
      2130969650, 2130970525
    };
    public static final int[] CoordinatorLayout_Layout = {
      16842931, 2130969725, 2130969726, 2130969729,
      2130969777, 2130969791, 2130969792
    };
    public static final int[] DrawerArrowToggle = {
      2130968719, 2130968720, 2130968760, 2130968922,
      2130969044, 2130969178, 2130970449, 2130970645
    };
    public static final int[] FontFamily = {
      2130969149, 2130969150, 2130969151, 2130969152,
      2130969153, 2130969154, 2130969155
    };
    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143,
      16844144, 2130969147, 2130969156, 2130969157,
      2130969158, 2130970723
    };
    public static final int[] GradientColor = {
      16843165, 16843166, 16843169, 16843170,
      16843171, 16843172, 16843265, 16843275,
      16844048, 16844049, 16844050, 16844051
    };
    public static final int[] GradientColorItem = {
      16843173, 16844052
    };
    public static final int[] LinearLayoutCompat = {
      16842927, 16842948, 16843046, 16843047,
      16843048, 2130969028, 2130969033, 2130969985,
      2130970356
    };
    public static final int[] LinearLayoutCompat_Layout = {
      16842931, 16842996, 16842997, 16843137
    };
    public static final int[] ListPopupWindow = {
      16843436, 16843437
    };
    public static final int[] MenuGroup = {
      16842766, 16842960, 16843156, 16843230,
      16843231, 16843232
    };
    public static final int[] MenuItem = {
      16842754, 16842766, 16842960, 16843014,
      16843156, 16843230, 16843231, 16843233,
      16843234, 16843235, 16843236, 16843237,
      16843375, 2130968610, 2130968630, 2130968632,
      2130968702, 2130968952, 2130969551, 2130969552,
      2130970021, 2130970349, 2130970693
    };
    public static final int[] MenuView = {
      16842926, 16843052, 16843053, 16843054,
      16843055, 16843056, 16843057, 2130970097,
      2130970533
    };
    public static final int[] PopupWindow = {
      16843126, 16843465, 2130970029
    };
    public static final int[] PopupWindowBackgroundState = {
      2130970519
    };
    public static final int[] RecycleListView = {
      2130970031, 2130970037
    };
    public static final int[] SearchView = {
      16842970, 16843039, 16843296, 16843364,
      2130968906, 2130968947, 2130969010, 2130969183,
      2130969561, 2130969722, 2130970162, 2130970163,
      2130970295, 2130970296, 2130970535, 2130970544,
      2130970785
    };
    public static final int[] Spinner = {
      16842930, 16843126, 16843131, 16843362,
      2130970082
    };
    public static final int[] StateListDrawable = {
      16843036, 16843156, 16843157, 16843158,
      16843532, 16843533
    };
    public static final int[] StateListDrawableItem = {
      16843161
    };
    public static final int[] SwitchCompat = {
      16843044, 16843045, 16843074, 2130970364,
      2130970452, 2130970552, 2130970554, 2130970558,
      2130970651, 2130970652, 2130970653, 2130970715,
      2130970720, 2130970721
    };
    public static final int[] TextAppearance = {
      16842901, 16842902, 16842903, 16842904,
      16842906, 16842907, 16843105, 16843106,
      16843107, 16843108, 16843692, 16844165,
      2130969148, 2130969157, 2130970604, 2130970634
    };
    public static final int[] Toolbar = {
      16842927, 16843072, 2130968836, 2130968916,
      2130968917, 2130968953, 2130968954, 2130968955,
      2130968956, 2130968957, 2130968958, 2130969901,
      2130969902, 2130969971, 2130969986, 2130970005,
      2130970006, 2130970082, 2130970537, 2130970538,
      2130970539, 2130970674, 2130970677, 2130970678,
      2130970679, 2130970680, 2130970681, 2130970682,
      2130970683, 2130970684
    };
    public static final int[] View = {
      16842752, 16842970, 2130970033, 2130970036,
      2130970643
    };
    public static final int[] ViewBackgroundHelper = {
      16842964, 2130968749, 2130968750
    };
    public static final int[] ViewStubCompat = {
      16842960, 16842994, 16842995
    };
  }
}
