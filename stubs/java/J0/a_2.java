/*
 * Stand-in for an unidentified androidx internal that the library copy of EdgeToEdge
 * (app/core/EdgeToEdgeBarStyler) looks for in view tags. Used only in instanceof tests.
 */
package J0;

public class a_2 {
}
