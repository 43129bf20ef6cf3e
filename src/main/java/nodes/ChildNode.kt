/*
 * Declares the empty ChildNode type that AxisHelper's hooks take as their argument.
 */
package nodes

class ChildNode
