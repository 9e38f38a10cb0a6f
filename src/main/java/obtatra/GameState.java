/*
 * Holds one object's game values as package-visible fields that other classes read and write
 * directly. The constructor stores the given state in both initialState and currentState, so
 * currentState can change while initialState keeps the start. It also sets ticks and direction to
 * 0 and offsetY to 1.
 */
package obtatra;

class GameState {

	protected byte initialState;
	protected byte currentState;
	protected byte throttle;
	protected byte canMoveY;
	protected int animTicks;
	protected byte canMoveX;
	protected byte offsetY;
	protected int boxWidth;
	protected byte direction;
	protected byte thrust;
	protected int score;
	protected byte mode;
	protected byte heading;
	protected int ticks;
	protected byte liftSpeed;
	protected int lift;
	protected byte velY;
	protected byte headingDivisor;
	protected int boxHeight;
	protected byte phase;
	protected int x;
	protected byte lastKey;
	protected int y;
	protected byte velX;
	protected byte paused = 0;
	protected byte jumpHeight;
	protected byte frameTicks;
	protected byte frames;
	protected byte hitCount;
	protected byte speed;
	protected byte bonus;
	protected byte soundOn;

	GameState(byte state) {
		initialState = state;
		currentState = state;
		ticks = 0;
		offsetY = 1;
		direction = 0;
	}
}
