/*
 * Declares the four quantities every flow element evaluates at a point (X, Y), and makes elements
 * serializable.
 */
import java.io.Serializable;

abstract class Singularity implements Serializable {
    abstract double potentialFunction( double X, double Y );
    abstract double streamFunction( double X, double Y );
    abstract Pair velocityField( double X, double Y );
    abstract Quad jacobianMatrix( double X, double Y );
}
