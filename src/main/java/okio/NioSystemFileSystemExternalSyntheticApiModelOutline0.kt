/*
 * Exposes static wrappers, most of which forward straight to one cache lookup or one JDK
 * constructor for file-system exceptions or an empty future; two members do nothing. Nothing is
 * shared between calls, so they may run in any order.
 */
package okio

import java.nio.file.FileSystemException
import java.nio.file.FileSystemLoopException
import java.nio.file.NoSuchFileException
import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.internal.`ClassValueCtorCache$cache$1`

/** Static helpers that wrap single Java API calls and constructors. */
object NioSystemFileSystemExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun get(cache: `ClassValueCtorCache$cache$1`, type: Class<*>): Any? {
        return cache[type]
    }

    @JvmStatic
    fun newFileSystemException(message: String?): FileSystemException {
        return FileSystemException(message)
    }

    @JvmStatic
    fun newFileSystemLoopException(message: String?): FileSystemLoopException {
        return FileSystemLoopException(message)
    }

    /**
     * Any argument may be null; the JDK builds the exception message from whichever parts are
     * present.
     */
    @JvmStatic
    fun newNoSuchFileException(file: String?, other: String?, reason: String?): NoSuchFileException {
        return NoSuchFileException(file, other, reason)
    }

    /**
     * The future starts uncompleted, and the star-projected type forces Kotlin callers to cast
     * before completing it with a value.
     */
    @JvmStatic
    fun newCompletableFuture(): CompletableFuture<*> {
        return CompletableFuture<Any?>()
    }

    /** Intentionally empty. */
    @JvmStatic
    fun noOp() {
    }

    /** Intentionally empty. */
    @JvmStatic
    fun noOpVariant() {
    }
}
