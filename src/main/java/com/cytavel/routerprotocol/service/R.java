package com.cytavel.routerprotocol.service;

public final class R {
  private R() {}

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
    public static final int[] ColorStateListItem = {
      0x010101a5, 0x0101031f, 0x7f04007d
    };
    public static final int[] CoordinatorLayout = {
      0x7f040432, 0x7f04079d
    };
    public static final int[] CoordinatorLayout_Layout = {
      0x010100b3, 0x7f04047d, 0x7f04047e, 0x7f040481, 0x7f0404b1, 0x7f0404bf,
      0x7f0404c0
    };
    public static final int[] FontFamily = {
      0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040241, 0x7f040242,
      0x7f040243
    };
    public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f04023b,
      0x7f040244, 0x7f040245, 0x7f040246, 0x7f040863
    };
    public static final int[] GradientColor = {
      0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4,
      0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    public static final int[] GradientColorItem = {
      0x010101a5, 0x01010514
    };
    private styleable() {}
  }
}
