package th.ac.pelnevex.mobile.utils

/**
 * Prints this throwable's stack trace, as the standard library's Throwable.printStackTrace does.
 * Imported in place of that one: the build reads class files the old way (see pom.xml), and with
 * that the compiler refuses the library's inline version ("declared in module 'java.base' which
 * does not export package 'kotlin'").
 */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun Throwable.printStackTrace() = (this as java.lang.Throwable).printStackTrace()
