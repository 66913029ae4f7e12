package ru.valvonex.modelutils;

import java.util.LinkedHashMap;

public final class BuildConfig {
  public static final boolean IS_BETA = false;
  public static final boolean IS_ENABLE_DEV_MODE = false;
  public static final boolean IS_ENABLE_PREVIEWER = false;
  public static final boolean IS_FOR_INSTRUMENTAL_TEST = false;
  public static final boolean IS_FOR_UI_TEST = false;
  public static final boolean IS_GLOBAL = false;
  public static final boolean IS_INVOKE_FROM_IDE = false;
  public static final boolean IS_RELEASE_SVYAT_WITH_DEV_PANEL = false;
  public static final boolean IS_SHOW_ASSERT_DIALOGS = false;
  public static final LinkedHashMap<String, Object> ADDITIONAL_APP_CONFIG = new LinkedHashMap<String, Object>() {};
}
