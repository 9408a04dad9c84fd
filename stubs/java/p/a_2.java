/*
 * Stand-in for an unidentified library function under the name the code uses (p.a_2), which
 * app/survey/CompatWrapper.kt (library code) applies: a_4(input).
 */
package p;

public interface a_2 {
    Object a_4(Object input);
}
