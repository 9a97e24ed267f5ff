package com.mivator.doseleaf;

public final class R {
  private R() {}

  public static final class color {
    public static int doseleaf_icon_background = 0x7f020004;

    private color() {}
  }

  public static final class drawable {
    public static int doseleaf_launcher_foreground = 0x7f040000;

    public static int doseleaf_logo = 0x7f040001;

    public static int ic_doseleaf = 0x7f040008;

    public static int ic_doseleaf_notification = 0x7f040009;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f080000;

    private mipmap() {}
  }

  public static final class style {
    public static int Theme_Doseleaf = 0x7f0a000a;

    private style() {}
  }

  public static final class xml {
    public static int doseleaf_file_paths = 0x7f0c0000;

    private xml() {}
  }
}
