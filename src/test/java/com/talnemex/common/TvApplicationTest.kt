package com.talnemex.common

import com.talnemex.libapplication.common.process.ProcessHelper
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import toothpick.Toothpick
import toothpick.ktp.KTP

@RunWith(RobolectricTestRunner::class)
class TvApplicationTest {

    @Test
    fun startsInTheMainProcessWithItsRootScope() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, TvApplication.instance)
        assertTrue(ProcessHelper.isMainProcess(app))
        assertTrue(Toothpick.isScopeOpen(KTP.openRootScope().name))
    }
}
