/*
 * An empty final class with no members.
 */
package jp.norrolor.util;

public final class Placeholder {
}
