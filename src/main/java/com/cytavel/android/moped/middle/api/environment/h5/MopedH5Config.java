/*
 * Holds only string constants for H5 pages: three base URLs, a set of "guid=" query fragments and
 * one page path. Nothing here is computed. The fragments carry no leading "?" or "&", so whoever
 * appends one must add that separator.
 */
package com.cytavel.android.moped.middle.api.environment.h5;

public class MopedH5Config {


  /**
   * Each base URL ends with "/", so a relative path such as eleGuidePagePath can follow it with no
   * extra separator.
   */
  public static final String primaryH5BaseUrl = "https://m.bikeshare.example/ebike-h5/";
  public static final String alternateH5BaseUrl = "https://m.rideshare.example/ebike-h5/";
  public static final String appH5BaseUrl = "https://m.bikeshare.example/AppEBikeH5/";

  public static final String guidD2422da2 = "guid=d2422da215234948a1dd32f65ae1da00";
  public static final String guidD9004e77 = "guid=d9004e7712134f6dbe548055ecf413f1";
  public static final String guidDd812110 = "guid=dd81211065c149598840350f90231b11";
  public static final String guid1bd0d507 = "guid=1bd0d507084b48c9a6ef6deab3e61e8c";

  public static final String guid0f34f16f = "guid=0f34f16f88fa4786b60842ffc53317ac";
  public static final String guid20d91a5c = "guid=20d91a5c4c0f491f9b56e16cbf154f2a";
  public static final String guid1bd0d507Alt = "guid=1bd0d507084b48c9a6ef6deab3e61e8c";
  public static final String guid63cd4be4 = "guid=63cd4be40ff944d4b59de81234ae2e92";
  public static final String guidBfc94c25 = "guid=bfc94c251c914ea08956784e6c9fb0d0";
  public static final String guid8212e172 = "guid=8212e17230ed40278a9b0da8702ea7ff";
  public static final String guid0b35d51b = "guid=0b35d51b45474ff89171ca9559db2b1b";

  /**
   * Relative to a base URL. The part after "#" is a client-side route, so a browser does not send
   * it to the server.
   */
  public static final String eleGuidePagePath = "index.html#/ele-guide-new";
  public static final String guid7c8b587d = "guid=7c8b587dc7b841caa6f8535ee39ca9a1";
  public static final String guidB9af205c = "guid=b9af205c87bd4568a5524b0f49144f8e";

  public static final String guid301a76b2 = "guid=301a76b28d61428f81b90c985b1ef6d1";
  public static final String guid5fab0926 = "guid=5fab0926297546f4998dc40cb78576ae";
  public static final String guid42b25c1f = "guid=42b25c1f663f432eb1fcaec09122657f";
}
