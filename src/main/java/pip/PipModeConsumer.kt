/*
 * Declares PipModeConsumer, an empty interface with no members of its own.
 */
package pip

interface PipModeConsumer
