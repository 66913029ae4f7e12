/*
 * Resolves download directories: the app's folder on primary external storage, checked with a
 * write probe; the app's folder on the second external volume (SD card); and an app-private
 * internal folder used as a fallback. Each lookup has a private helper that returns a Result. A
 * public Ex variant wraps that helper, running it through ThreadUtils.tryRunWithDeadlineEx when
 * called on the main thread and flattening the nested Result. The plain public variants turn a
 * failure into null. getDownloadsPath picks a base folder, joins a trimmed relative path onto it,
 * and reports failures through Assert.nonFatal while returning an empty string.
 */
package ru.valvonex.utils

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.File

@Suppress("MemberVisibilityCanBePrivate", "CascadeIf")
object StorageUtils {
    @JvmStatic
    fun getDownloadsPath(context: Context, relativePath: String, isOnSdCard: Boolean): String {
        Log.d(
            "ivi_downl",
            "getDownloadsPath. isOnSdCard: $isOnSdCard, relativePath: \"$relativePath\""
        )
        // A blank relative path returns an empty string before any storage lookup is made.
        if (StringUtils.isBlank(relativePath)) {
            return ""
        }
        // When ".ivi_" appears after the start of the path, only the part from its last occurrence
        // is kept, so "old/dir/.ivi_abc" becomes ".ivi_abc". A path that already starts with
        // ".ivi_", or does not contain it, passes through unchanged.
        val relative = if (!relativePath.startsWith(".ivi_") && relativePath.contains(".ivi_")) {
            relativePath.substring(relativePath.lastIndexOf(".ivi_"))
        } else {
            relativePath
        }

        var path: Result<File>?

        val startTime = System.currentTimeMillis()
        // An SD card request has no fallback. For primary storage, any failure of the probe or the
        // deadline is replaced by the internal private folder, so that branch always yields a
        // success.
        path = if (isOnSdCard) {
            getSDCardStoragePathEx(context)
        } else {
            getExternalStoragePathEx(context).let {
                if (!it.isFailure) {
                    it
                } else {
                    Result.success(getInternalStorageDirPath(context))
                }
            }
        }

        // The elapsed time is used only in the failure message below.
        val elapsed = System.currentTimeMillis() - startTime

        val exception = path.exceptionOrNull()
        if (exception == null) {
            // Joins the base folder's absolute path and the trimmed relative part with "/".
            return StringUtils.concat("/", path.getOrThrow().absolutePath, relative)
        }
        Assert.nonFatal("$exception. Getting the path took: $elapsed, isOnSdCard: $isOnSdCard, relativePath: \"$relative\"")
        return ""
    }

	/**
	 * getDir creates the folder when it is missing, and MODE_PRIVATE keeps it private to the app.
	 */
	@JvmStatic
	fun getInternalStorageDirPath(context: Context): File = context.getDir("files", Context.MODE_PRIVATE)
    @JvmStatic
    fun getExternalStoragePathEx(context: Context): Result<File> {
		// tryRunWithDeadlineEx returns a Result that wraps the helper's own Result. An outer
		// failure is passed on as it is, and an outer success is unwrapped to the inner Result.
		// Off the main thread the helper runs directly.
		return if (ThreadUtils.isOnMainThread()) {
		    ThreadUtils.tryRunWithDeadlineEx {
                getExternalStorageSync(context)
            }.let {
		        val exception = it.exceptionOrNull()
		        if (exception == null) {
		            it.getOrThrow()
                } else {
		            Result.failure(exception)
                }
            }
		} else {
			getExternalStorageSync(context)
		}
    }
    @JvmStatic
    fun getExternalStoragePath(context: Context) = getExternalStoragePathEx(context).getOrNull()
	private fun getExternalStorageSync(context: Context): Result<File> {
		return try {
			// Entry 0 is this app's Downloads folder on the primary external storage.
			val files = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)
            val testPath = File(files[0], ".write_test_dir")
            var exists = false
            // The probe succeeds when the test folder already exists and is both readable and
            // writable, or when it can be created. If one of these checks throws, exists stays
            // false and the throwable is kept as the cause of the failure.
            val t = runCatching {
                (testPath.exists() && testPath.canRead() && testPath.canWrite()) || testPath.mkdir()
            }.also {if (it.isSuccess) exists = it.getOrDefault(false)}.exceptionOrNull()
            if (exists) {
                // The probe folder is then deleted, and a failed delete does not change the
                // result.
                runCatching {
                    testPath.delete()
                }
                Result.success(files[0])
            } else {
        			Result.failure(Exception("Cannot write to directory: \"" + testPath.path + "\".", t))
            }
		}
        catch (t: Throwable) {
            // Other throwables, such as an index error from an empty array, become a failed Result
            // instead of propagating.
            Result.failure(t)
        }
	}

	/**
	 * Describes a getExternalFilesDirs result for error messages. For example, two entries with a
	 * null second one give "files != null; files.size == 2; files[1].path == null; ".
	 */
	private fun createExceptionMessage(files: Array<File?>?): String {
		val builder = StringBuilder()
		builder.append("files ").append(if (files == null) "==" else "!=").append(" null")
		builder.append("; ")
		if (files != null) {
			builder.append("files.size == " + files.size)
			builder.append("; ");
			if (files.size > 1) {
				builder.append("files[1].path == ").append(if (files[1] != null) files[1]?.path else "null")
				builder.append("; ")
			}
		}
		return builder.toString()
	}

	/**
	 * Uses the second entry of getExternalFilesDirs. Fewer than two entries, or a null second
	 * entry, yields a failure that describes the array. The returns inside runCatching's inline
	 * lambda leave this whole function, so runCatching only catches throws from the call itself.
	 */
	private fun getSdCardStoragePathSync(context: Context): Result<File> {
		return runCatching {
            val files = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)
            if (files != null && files.size > 1) {
                files[1].also {f ->
                    if (f == null) {
                        return Result.failure(Exception(createExceptionMessage(files) + " <- getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)"))
                    }
                }
            }
            else {
                return Result.failure(Exception(createExceptionMessage(files) + " <- getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)"))
            }
        }
	}

	@JvmStatic
	fun getSDCardStoragePath(context: Context) = getSDCardStoragePathEx(context).getOrNull()

    /**
     * Uses the same main-thread deadline and Result flattening as getExternalStoragePathEx.
     */
    @JvmStatic
    fun getSDCardStoragePathEx(context: Context): Result<File> {
        return if (ThreadUtils.isOnMainThread()) {
		    ThreadUtils.tryRunWithDeadlineEx {
                getSdCardStoragePathSync(context)
            }.let {
                val exception = it.exceptionOrNull()
                if (exception == null) {
                    it.getOrThrow()
                } else {
                    Result.failure(exception)
                }
            }
		} else {
			getSdCardStoragePathSync(context)
		}
    }

	@JvmStatic
	fun isSDCardAvailable(context: Context): Boolean {
		// True only when a second external files folder is found on this call.
		return getSDCardStoragePath(context) != null
	}
}
