/*
 * Lists four cardinality constants, from many-to-many to one-to-one, with no behaviour.
 */
package tech.telvelia.liteorm.db.enums;

/**
 * 类或者对象之间的关系
 */
public enum Relation {
    ManyToMany,
    OneToMany,
    ManyToOne,
    OneToOne,
}
