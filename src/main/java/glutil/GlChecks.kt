/*
 * Makes the GlChecks object of the gl package reachable from the glutil package.
 */
package glutil

typealias GlChecks = gl.GlChecks
