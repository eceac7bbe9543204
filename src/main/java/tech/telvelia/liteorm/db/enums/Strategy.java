/*
 * Five conflict strategies, whose declared order fixes each constant's ordinal().
 */
package tech.telvelia.liteorm.db.enums;

/** SQLite conflict resolution of a column or table (ON CONFLICT …). */
public enum Strategy {
    ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
}
