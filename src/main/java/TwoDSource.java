/**
 * Models a point source of the given strength at (x, y). The potential is strength/2π·ln r and the
 * stream function is strength/2π·theta, with theta from pflow.atan. velocityField and
 * jacobianMatrix give their first and second derivatives.
 */
class TwoDSource extends PointSingularity {
    double strength;
    double x;
    double y;

    public TwoDSource( double S, double X, double Y ) {
	strength = S;
	x = X;
	y = Y;
    }

    double potentialFunction( double X, double Y ) {
	double r;
	r = Math.sqrt( Math.pow( (X-x), 2 ) + Math.pow( (Y-y), 2 ) );
	// At the centre r is 0, and Math.log returns negative infinity.
	return strength / ( 2 * Math.PI ) * Math.log( r );
    }

    double streamFunction( double X, double Y ) {
	double theta;
	theta = pflow.atan( (Y-y)/(X-x), X-x, Y-y );
	return strength / ( 2 * Math.PI ) * theta;
    }

    Pair velocityField( double X, double Y ) {
	double r;

	r = Math.sqrt( Math.pow(X-x,2) + Math.pow(Y-y,2) );
	// The velocity points along the offset with magnitude strength/(2π·r). With strength 2π,
	// centre (0, 0) and point (1, 0), the result is (1, 0).
	return( new Pair ( strength / ( 2 * Math.PI ) * 
			     ( X - x ) / Math.pow( r, 2 ),
			   strength / ( 2 * Math.PI ) *
			     ( Y - y ) / Math.pow( r, 2 ) ) );
    }

    Quad jacobianMatrix( double X, double Y ) {
	double r;
	double a00, a01, a10, a11;
	
	r = Math.sqrt( Math.pow(X-x, 2) + Math.pow(Y-y, 2) );
	
	// The same example gives a00 = -1, a01 = 0 and a11 = 1. a11 is always exactly the negative of
	// a00, so the trace is zero.
	a00 =  strength/ ( 2 * Math.PI ) * 
	    ( - ( Math.pow(X-x, 2) - Math.pow(Y-y, 2) ) / Math.pow( r, 4 ) );
	
	a01 = strength/ ( 2 * Math.PI ) *
	    ( - ( 2 * ( X-x ) * ( Y-y ) ) / Math.pow( r, 4 ) );
	
	a10 = a01;
	
	a11 = strength / ( 2 * Math.PI ) *
	    ( ( Math.pow(X-x, 2) - Math.pow(Y-y, 2) ) / Math.pow( r, 4 ) );

	return ( new Quad( a00, a01, a10, a11 ) );
    }

    public String toString() {
	String s;
	s = "TYPE: TwoDSource\n";
	s = s + "  strength = " + strength + "\n";
	s = s + "  x        = " + x + "\n";
	s = s + "  y        = " + y;
	return s;
    }

    final double getX() {
	return x; 
    }

    final double getY() {
	return y;
    }

    final double getStrength() {
	return strength;
    }
}
