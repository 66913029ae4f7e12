/*
 * Singleton enum that holds, for each root check kind, a Boolean with a string array, plus overall
 * rooted and initialised flags.
 */
package ru.valvonex.utils;

import androidx.core.util.Pair;

import java.util.EnumMap;
import java.util.Map;

public enum RootTools {

  INSTANCE;

  public enum RootTest {
    ANDROID_BUILD_CONTAINS_TEST_KEYS,
    SUPERUSER_APK_EXIST(true),
    SU_PACKAGE_INSTALLED,
    SU_SETTINGS_ACTIVITY_EXIST,
    SU_BINARY_EXIST,
    OTA_CERTS_ABSENT,
    DATA_DIR_READABLE,
    SYSTEM_DIRECTORIES_WRITABLE,
    ;

    /**
     * Every constant ends up fatal, because the no-argument constructor sets true and
     * SUPERUSER_APK_EXIST passes true.
     */
    public final boolean isFatal;

    RootTest(boolean isFatal) {
      this.isFatal = isFatal;
    }

    RootTest() {
      this.isFatal = true;
    }
  }

  private final Map<RootTest, Pair<Boolean, String[]>> mRootTestsResults = new EnumMap<>(RootTest.class);

  private boolean mIsRooted;

  private boolean mIsInited;
}
