/*
 * Stand-in for the DroidFix hot-patch marker class (io.github.bunnyblue.droidfix.AntilazyLoad).
 * The app's classes only name AntilazyLoad.class in a branch that never runs, so it has no members.
 */
package io.github.bunnyblue.droidfix;

public class AntilazyLoad {
}
