/*
 * Defines an image acquisition failure and an AutoCloseable whose close is forwarded to the
 * wrapped reader.
 */
package camera

class ImageAcquireException(message: String, cause: Throwable?) : Exception(message, cause)

/** Owns an image reader; closing it releases the reader. */
class ImageReaderResource(reader: AutoCloseable) : AutoCloseable by reader
