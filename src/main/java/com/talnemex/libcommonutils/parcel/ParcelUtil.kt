package com.talnemex.libcommonutils.parcel

/** The class loader that parcels of the app's own classes are read with. */
object ParcelUtil {
    private var classLoader: ClassLoader? = ParcelUtil::class.java.classLoader

    @JvmStatic
    fun setClassLoader(loader: ClassLoader?) {
        classLoader = loader
    }

    @JvmStatic
    fun getClassLoader(): ClassLoader? = classLoader
}
