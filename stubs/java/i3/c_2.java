/*
 * Stand-in for an unidentified library class under the name the code uses (i3.c_2), which most
 * roles of app/survey/CompatWrapper.kt (library code) create as their value.
 */
package i3;

public class c_2 {
}
