/**
 * Models a point vortex of the given strength at (x, y). Compared with the source, the roles of
 * log and angle are swapped: the potential is strength/2π·theta from pflow.atan, and the stream
 * function is -strength/2π·ln r.
 */
class TwoDVortex extends PointSingularity {
    double strength;
    double x;
    double y;

    public TwoDVortex( double S, double X, double Y ) {
	strength = S;
	x = X;
	y = Y;
    }

    double potentialFunction( double X, double Y ) {
	double theta;

	theta = pflow.atan( (Y-y)/(X-x), X-x, Y-y );
	return strength / ( 2 * Math.PI ) * theta;
    }

    double streamFunction( double X, double Y ) {
	double r;
	r = Math.sqrt( Math.pow( (X-x), 2 ) + Math.pow( (Y-y), 2 ) );
	// At the centre Math.log(0) is negative infinity, so this returns positive infinity for
	// positive strength.
	return -(strength / ( 2 * Math.PI )) * Math.log( r );
    }


    Pair velocityField( double X, double Y ) {
	double r;
	
	r = Math.sqrt( Math.pow(X-x,2) + Math.pow(Y-y,2) );
	// The velocity is the offset turned a quarter turn counter-clockwise, with magnitude
	// strength/(2π·r). With strength 2π, centre (0, 0) and point (1, 0), the result is (0, 1).
	return( new Pair ( strength / ( 2 * Math.PI ) * 
			     ( -(Y - y) ) / Math.pow( r, 2 ),
			   strength / ( 2 * Math.PI ) *
			     ( X - x ) / Math.pow( r, 2 ) ) );
    }

    Quad jacobianMatrix( double X, double Y ) {
	double r;
	double a00, a01, a10, a11;
	
	r = Math.sqrt( Math.pow( (X-x), 2 ) + Math.pow( (Y-y), 2 ) );
	
	// The same example gives a00 = 0, a01 = -1 and a11 = 0. a11 is exactly the negative of a00, so
	// the trace is zero.
	a00 = strength / ( 2 * Math.PI ) * ( ( 2*(X-x)*(Y-y)) / Math.pow( r, 4 ) );
	
	a01 = strength / ( 2 * Math.PI ) * ( - ( Math.pow(X-x, 2) - Math.pow(Y-y, 2) ) / 
						 Math.pow( r, 4 ) );
	
	a10 = a01;
	
	a11 = strength / ( 2 * Math.PI ) * ( - ( 2 * ( X - x ) * ( Y - y ) ) / Math.pow( r, 4 ) );

	return ( new Quad( a00, a01, a10, a11 ) );
    }

    public String toString() {
	String s;
	s = "TYPE: TwoDVortex\n";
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
