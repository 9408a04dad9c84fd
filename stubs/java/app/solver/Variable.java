/*
 * Stand-in for constraintlayout's solver SolverVariable under the name that the library branches of app/support/MultiTypeHolder (kind 6,
 * toString) use. Only the member the code reads.
 */
package app.solver;

public class Variable {
    public final float[] strengths = new float[9];
}
