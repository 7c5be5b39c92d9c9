package com.cytavel.securitykit;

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
    public static final int[] ActionBar = {
      0x7f0400a2, 0x7f0400ab, 0x7f0400ac,
      0x7f040179, 0x7f04017a, 0x7f04017b,
      0x7f04017c, 0x7f04017d, 0x7f04017e,
      0x7f0401a8, 0x7f0401c3, 0x7f0401c4,
      0x7f0401ee, 0x7f040292, 0x7f040299,
      0x7f0403b4, 0x7f0403b5, 0x7f0403bf,
      0x7f0403dd, 0x7f04041c, 0x7f04052d,
      0x7f040597, 0x7f0405e2, 0x7f0405fa,
      0x7f0405fb, 0x7f0407a9, 0x7f0407ac,
      0x7f040832, 0x7f04083d
    };
    public static final int[] ActionBarLayout = {
      0x010100b3
    };
    public static final int[] ActionMenuItemView = {
      0x0101013f
    };
    public static final int[] ActionMenuView = {
    };
    public static final int[] ActionMode = {
      0x7f0400a2, 0x7f0400ab, 0x7f040151,
      0x7f040292, 0x7f0407ac, 0x7f04083d
    };
    public static final int[] ActivityChooserView = {
      0x7f040212, 0x7f0403e1
    };
    public static final int[] AlertDialog = {
      0x010100f2, 0x7f040105, 0x7f040106,
      0x7f04050a, 0x7f04050c, 0x7f04058a,
      0x7f0406fe, 0x7f040702
    };
    public static final int[] AnimatedStateListDrawableCompat = {
      0x0101011c, 0x01010194, 0x01010195,
      0x01010196, 0x0101030c, 0x0101030d
    };
    public static final int[] AnimatedStateListDrawableItem = {
      0x010100d0, 0x01010199
    };
    public static final int[] AnimatedStateListDrawableTransition = {
      0x01010199, 0x01010449, 0x0101044a,
      0x0101044b
    };
    public static final int[] AppCompatImageView = {
      0x01010119, 0x7f040756, 0x7f04082a,
      0x7f04082b
    };
    public static final int[] AppCompatSeekBar = {
      0x01010142, 0x7f040822, 0x7f040823,
      0x7f040824
    };
    public static final int[] AppCompatTextHelper = {
      0x01010034, 0x0101016d, 0x0101016e,
      0x0101016f, 0x01010170, 0x01010392,
      0x01010393
    };
    public static final int[] AppCompatTextView = {
      0x01010034, 0x7f040099, 0x7f04009a,
      0x7f04009b, 0x7f04009c, 0x7f04009d,
      0x7f0401d0, 0x7f0401d1, 0x7f0401d2,
      0x7f0401d3, 0x7f0401d5, 0x7f0401d6,
      0x7f0401d7, 0x7f0401d8, 0x7f040234,
      0x7f04023c, 0x7f040245, 0x7f040479,
      0x7f040500, 0x7f0407ec, 0x7f04080a
    };
    public static final int[] AppCompatTheme = {
      0x01010057, 0x010100ae, 0x7f040015,
      0x7f040016, 0x7f040017, 0x7f040018,
      0x7f040019, 0x7f04001a, 0x7f04001b,
      0x7f04001c, 0x7f04001d, 0x7f04001e,
      0x7f04001f, 0x7f040020, 0x7f040021,
      0x7f040023, 0x7f040024, 0x7f040025,
      0x7f040026, 0x7f040027, 0x7f040028,
      0x7f040029, 0x7f04002a, 0x7f04002b,
      0x7f04002c, 0x7f04002d, 0x7f04002e,
      0x7f04002f, 0x7f040030, 0x7f040031,
      0x7f040032, 0x7f040033, 0x7f040034,
      0x7f040035, 0x7f040039, 0x7f04003f,
      0x7f040040, 0x7f040041, 0x7f040042,
      0x7f040098, 0x7f0400ce, 0x7f0400fe,
      0x7f0400ff, 0x7f040100, 0x7f040101,
      0x7f040102, 0x7f040107, 0x7f040108,
      0x7f040125, 0x7f04012d, 0x7f04015b,
      0x7f04015c, 0x7f04015d, 0x7f04015e,
      0x7f04015f, 0x7f040160, 0x7f040161,
      0x7f040168, 0x7f040169, 0x7f040170,
      0x7f040187, 0x7f0401b9, 0x7f0401be,
      0x7f0401bf, 0x7f0401c8, 0x7f0401ca,
      0x7f0401dc, 0x7f0401dd, 0x7f0401e9,
      0x7f0401ea, 0x7f0401ec, 0x7f0403b4,
      0x7f0403da, 0x7f040506, 0x7f040507,
      0x7f040508, 0x7f040509, 0x7f040517,
      0x7f040518, 0x7f040519, 0x7f04051a,
      0x7f04051b, 0x7f04051c, 0x7f04051d,
      0x7f04051e, 0x7f04051f, 0x7f0405b8,
      0x7f0405b9, 0x7f0405ba, 0x7f0405e1,
      0x7f0405e3, 0x7f040635, 0x7f04063b,
      0x7f04063c, 0x7f04063d, 0x7f0406b9,
      0x7f0406bf, 0x7f0406cd, 0x7f0406ce,
      0x7f040752, 0x7f040753, 0x7f0407bd,
      0x7f0407f7, 0x7f0407f9, 0x7f0407fa,
      0x7f0407fb, 0x7f0407fd, 0x7f0407fe,
      0x7f0407ff, 0x7f040800, 0x7f040804,
      0x7f040805, 0x7f040840, 0x7f040841,
      0x7f040842, 0x7f040843, 0x7f0408a0,
      0x7f0408d8, 0x7f0408d9, 0x7f0408da,
      0x7f0408db, 0x7f0408dc, 0x7f0408dd,
      0x7f0408de, 0x7f0408df, 0x7f0408e0,
      0x7f0408e1
    };
    public static final int[] ButtonBarLayout = {
      0x7f04007c
    };
    public static final int[] ColorStateListItem = {
      0x010101a5, 0x0101031f, 0x7f04007d
    };
    public static final int[] CompoundButton = {
      0x01010107, 0x7f040103, 0x7f040109,
      0x7f04010a
    };
    public static final int[] CoordinatorLayout = {
      0x7f040432, 0x7f04079d
    };
    public static final int[] CoordinatorLayout_Layout = {
      0x010100b3, 0x7f04047d, 0x7f04047e,
      0x7f040481, 0x7f0404b1, 0x7f0404bf,
      0x7f0404c0
    };
    public static final int[] DrawerArrowToggle = {
      0x7f04008f, 0x7f040090, 0x7f0400b8,
      0x7f04015a, 0x7f0401d4, 0x7f04025a,
      0x7f040751, 0x7f040815
    };
    public static final int[] FontFamily = {
      0x7f04023d, 0x7f04023e, 0x7f04023f,
      0x7f040240, 0x7f040241, 0x7f040242,
      0x7f040243
    };
    public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f,
      0x0101056f, 0x01010570, 0x7f04023b,
      0x7f040244, 0x7f040245, 0x7f040246,
      0x7f040863
    };
    public static final int[] GradientColor = {
      0x0101019d, 0x0101019e, 0x010101a1,
      0x010101a2, 0x010101a3, 0x010101a4,
      0x01010201, 0x0101020b, 0x01010510,
      0x01010511, 0x01010512, 0x01010513
    };
    public static final int[] GradientColorItem = {
      0x010101a5, 0x01010514
    };
    public static final int[] LinearLayoutCompat = {
      0x010100af, 0x010100c4, 0x01010126,
      0x01010127, 0x01010128, 0x7f0401c4,
      0x7f0401c9, 0x7f040581, 0x7f0406f4
    };
    public static final int[] LinearLayoutCompat_Layout = {
      0x010100b3, 0x010100f4, 0x010100f5,
      0x01010181
    };
    public static final int[] ListPopupWindow = {
      0x010102ac, 0x010102ad
    };
    public static final int[] MenuGroup = {
      0x0101000e, 0x010100d0, 0x01010194,
      0x010101de, 0x010101df, 0x010101e0
    };
    public static final int[] MenuItem = {
      0x01010002, 0x0101000e, 0x010100d0,
      0x01010106, 0x01010194, 0x010101de,
      0x010101df, 0x010101e1, 0x010101e2,
      0x010101e3, 0x010101e4, 0x010101e5,
      0x0101026f, 0x7f040022, 0x7f040036,
      0x7f040038, 0x7f04007e, 0x7f040178,
      0x7f0403cf, 0x7f0403d0, 0x7f0405a5,
      0x7f0406ed, 0x7f040845
    };
    public static final int[] MenuView = {
      0x010100ae, 0x0101012c, 0x0101012d,
      0x0101012e, 0x0101012f, 0x01010130,
      0x01010131, 0x7f0405f1, 0x7f0407a5
    };
    public static final int[] PopupWindow = {
      0x01010176, 0x010102c9, 0x7f0405ad
    };
    public static final int[] PopupWindowBackgroundState = {
      0x7f040797
    };
    public static final int[] RecycleListView = {
      0x7f0405af, 0x7f0405b5
    };
    public static final int[] SearchView = {
      0x010100da, 0x0101011f, 0x01010220,
      0x01010264, 0x7f04014a, 0x7f040173,
      0x7f0401b2, 0x7f04025f, 0x7f0403d9,
      0x7f04047a, 0x7f040632, 0x7f040633,
      0x7f0406b7, 0x7f0406b8, 0x7f0407a7,
      0x7f0407b0, 0x7f0408a1
    };
    public static final int[] Spinner = {
      0x010100b2, 0x01010176, 0x0101017b,
      0x01010262, 0x7f0405e2
    };
    public static final int[] StateListDrawable = {
      0x0101011c, 0x01010194, 0x01010195,
      0x01010196, 0x0101030c, 0x0101030d
    };
    public static final int[] StateListDrawableItem = {
      0x01010199
    };
    public static final int[] SwitchCompat = {
      0x01010124, 0x01010125, 0x01010142,
      0x7f0406fc, 0x7f040754, 0x7f0407b8,
      0x7f0407ba, 0x7f0407be, 0x7f04081b,
      0x7f04081c, 0x7f04081d, 0x7f04085b,
      0x7f040860, 0x7f040861
    };
    public static final int[] TextAppearance = {
      0x01010095, 0x01010096, 0x01010097,
      0x01010098, 0x0101009a, 0x0101009b,
      0x01010161, 0x01010162, 0x01010163,
      0x01010164, 0x010103ac, 0x01010585,
      0x7f04023c, 0x7f040245, 0x7f0407ec,
      0x7f04080a
    };
    public static final int[] Toolbar = {
      0x010100af, 0x01010140, 0x7f040104,
      0x7f040154, 0x7f040155, 0x7f040179,
      0x7f04017a, 0x7f04017b, 0x7f04017c,
      0x7f04017d, 0x7f04017e, 0x7f04052d,
      0x7f04052e, 0x7f040573, 0x7f040582,
      0x7f040595, 0x7f040596, 0x7f0405e2,
      0x7f0407a9, 0x7f0407aa, 0x7f0407ab,
      0x7f040832, 0x7f040835, 0x7f040836,
      0x7f040837, 0x7f040838, 0x7f040839,
      0x7f04083a, 0x7f04083b, 0x7f04083c
    };
    public static final int[] View = {
      0x01010000, 0x010100da, 0x7f0405b1,
      0x7f0405b4, 0x7f040813
    };
    public static final int[] ViewBackgroundHelper = {
      0x010100d4, 0x7f0400ad, 0x7f0400ae
    };
    public static final int[] ViewStubCompat = {
      0x010100d0, 0x010100f2, 0x010100f3
    };
    private styleable() {}
  }

  public static final class xml {
    private xml() {}
  }
}
