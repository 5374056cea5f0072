package qsbk.app.core.ext

/**
 * Property forms of getDp(): dp to px. Example: 2.dp at density 2.0 gives 4.
 */
val Int.dp: Int
    get() = getDp()

val Float.dp: Float
    get() = getDp()
