/*
 * Aliases persistence.SQLiteEventStore as LocalEventStore in this package.
 */
package workers

typealias LocalEventStore = persistence.SQLiteEventStore
