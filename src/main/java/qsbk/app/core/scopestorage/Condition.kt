/*
 * Builds the projection, selection, selection arguments and sort order that are passed to
 * ContentResolver.query, through chained calls on an instance from of(). where adds one "key
 * operator ?" clause, joined with AND, and appends its argument to selectionArgs, so placeholders
 * and arguments stay in the same order. wheres instead overwrites both from a whole map, so
 * calling it after where discards the earlier clauses. For the LIKE operator the value is wrapped
 * in percent signs so it matches anywhere in the column, and every builder method returns the same
 * instance.
 */
package qsbk.app.core.scopestorage

import java.util.Locale

/** ContentResolver 查询条件构建器 */
class Condition private constructor() {
    companion object {
        const val OPERATOR_EQUALS = "="
        const val OPERATOR_LIKE = "LIKE"
        const val OPERATOR_IN = "in"
        const val AND = "AND"
        const val PERCENT = "%"

        /**
         * The constructor is private, so this is the only way to get an instance; every field
         * starts null, which query passes on as "no projection, no filter, default order".
         */
        fun of() = Condition()
    }

    var projection: Array<String>? = null
    var selection: String? = null
    var selectionArgs: Array<String>? = null
    var sortOrder: String? = null

    /**
     * For example, where("title" to "cat", OPERATOR_LIKE) on a fresh condition gives selection "
     * title LIKE ? " with args ["%cat%"]; a following where("mime" to "png") gives " title LIKE ?
     * AND mime = ? " with args ["%cat%", "png"].
     */
    fun where(where: Pair<String, String>, operator: String = OPERATOR_EQUALS): Condition {
        val (key, value) = where
        selection = selection.let {
            if (it.isNullOrBlank()) {
                " $key $operator ? "
            } else {
                "$it $AND $key $operator ? "
            }
        }

        // Copies the existing arguments into a list so the new one lands after them, matching the
        // position of its "?" in selection.
        val argsList = selectionArgs?.toMutableList() ?: mutableListOf()
        // The operator is compared in upper case, so "like" also gets wildcards, while the clause
        // text keeps the operator as passed.
        when (operator.uppercase(Locale.getDefault())) {
            OPERATOR_LIKE -> argsList.add("$PERCENT$value$PERCENT")
            else -> argsList.add(value)
        }
        selectionArgs = argsList.toTypedArray()

        return this
    }

    /**
     * A null or empty map leaves the condition unchanged; otherwise the clauses follow the map's
     * iteration order, which for mapOf is insertion order.
     */
    fun wheres(wheres: Map<String, String>? = null, operator: String = OPERATOR_EQUALS): Condition {
        wheres?.run {
            if (isNotEmpty()) {
                val stringBuilder = StringBuilder()
                var andCount = 0
                val args = mutableListOf<String>()
                for (entry in entries) {
                    val key = entry.key
                    val value = entry.value

                    stringBuilder.apply {
                        if (andCount == 0) {
                            append(" $key $operator ? ")
                        } else {
                            append(" $AND $key $operator ? ")
                        }
                        andCount += 1
                    }

                    when (operator.uppercase(Locale.getDefault())) {
                        OPERATOR_LIKE -> args.add("$PERCENT$value$PERCENT")
                        else -> args.add(value)
                    }
                }
                selection = stringBuilder.toString()
                selectionArgs = args.toTypedArray()
            }
        }
        return this
    }

    fun projection(projectionList: List<String>): Condition {
        projection = projectionList.toTypedArray()
        return this
    }

    /**
     * For example, ("date_added" to true) gives "date_added DESC " and false gives "date_added ASC
     * ".
     */
    fun sortOrder(sortOrderPair: Pair<String, Boolean>): Condition {
        val (column, isDesc) = sortOrderPair
        val dir = if (isDesc) "DESC" else "ASC"
        sortOrder = "$column $dir "
        return this
    }
}
