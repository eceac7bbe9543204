/*
 * Enumerates two assignment modes, BY_MYSELF and AUTO_INCREMENT, with no behaviour of their own.
 */
package tech.telvelia.liteorm.db.enums;

public enum AssignType {
    BY_MYSELF, AUTO_INCREMENT
}
