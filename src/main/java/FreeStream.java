/**
 * Models uniform flow of speed strength in direction angle, in radians as passed to Math.cos and
 * Math.sin. Potential and stream function are linear in X and Y, the velocity is the same at every
 * point, and the Jacobian is therefore all zeros.
 */
class FreeStream extends Singularity {
    double strength;
    double angle;

    public FreeStream( double S, double A ) {
	strength = S;
	angle    = A;
    }

    double potentialFunction( double X, double Y ) {
	return strength*( Math.cos( angle ) * X + Math.sin( angle ) * Y );
    }

    double streamFunction( double X, double Y ) {
	return strength*( -Math.sin( angle ) * X + Math.cos( angle ) * Y );
    }

    Pair velocityField( double X, double Y ) {
	return new Pair( strength * Math.cos( angle ), strength * Math.sin( angle ) );
    }
    
    Quad jacobianMatrix( double X, double Y ) {
	return new Quad( 0, 0, 0, 0 );
    }

    public String toString() {
	String s;
	s = "TYPE: FreeStream\n";
	s = s + "  strength = " + strength + "\n";
	s = s + "  angle    = " + angle + "\n";
	return s;
    }


    final double getStrength() {
	return strength;
    }

    final double getAngle() {
	return angle;
    }
}
