package com.rentatro.kms.compliance;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black=0x7f060020;
    public static int purple_200=0x7f0600cf;
    public static int purple_500=0x7f0600d0;
    public static int purple_700=0x7f0600d1;
    public static int teal_200=0x7f0600df;
    public static int teal_700=0x7f0600e0;
    public static int white=0x7f060102;

    private color() {
    }
  }

  public static final class drawable {
    public static int node_modules_reactnavigationstack_lib_module_vendor_views_assets_backicon=0x7f0801a1;
    public static int node_modules_reactnavigationstack_lib_module_vendor_views_assets_backiconmask=0x7f0801a2;
    public static int src_img_compliance_agree=0x7f0801b3;
    public static int src_img_compliance_back_2=0x7f0801b4;
    public static int src_img_compliance_bg=0x7f0801b5;
    public static int src_img_compliance_btn_bg=0x7f0801b6;
    public static int src_img_compliance_btn_bg_blue=0x7f0801b7;
    public static int src_img_compliance_btn_bg_blue_2=0x7f0801b8;
    public static int src_img_compliance_close=0x7f0801b9;
    public static int src_img_compliance_loading=0x7f0801ba;
    public static int src_img_compliance_radiobutton=0x7f0801bb;
    public static int src_img_compliance_refuse=0x7f0801bc;
    public static int src_img_compliance_refuse_2=0x7f0801bd;
    public static int src_img_compliance_tip_border=0x7f0801be;
    public static int src_img_compliance_title=0x7f0801bf;
    public static int src_img_compliance_title_2=0x7f0801c0;
    public static int src_img_compliance_title_bg=0x7f0801c1;
    public static int src_img_permission_prm_applist=0x7f0801d4;
    public static int src_img_permission_prm_notify=0x7f0801d5;
    public static int src_img_permission_prm_state=0x7f0801d6;
    public static int src_img_permission_prm_wr=0x7f0801d7;

    private drawable() {
    }
  }

  public static final class layout {
    public static int compliance_activity=0x7f0c001d;

    private layout() {
    }
  }

  public static final class style {
    public static int Theme_Compliance=0x7f1101aa;
    public static int Theme_Compliance_app=0x7f1101ab;

    private style() {
    }
  }
}
