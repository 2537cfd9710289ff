// Stand-in for the game's server: a role and the small state that the stand-in keeps for it.
package standin.server;

class Role {
	/** The four values of 0x0323 (PlayerStats.getStat): magic coins, silver, gold tickets, gold. */
	static final int COINS = 0;
	static final int SILVER = 1;
	static final int TICKETS = 2;
	static final int GOLD = 3;

	int id;
	String name;
	byte job;
	byte hair;
	byte gender;
	int level = 1;
	int hp = 100;
	int mp = 100;
	int exp;
	/** The camp (RoleInfo.country): 0 none, 1 天启者, 2 复仇者. */
	byte camp;
	final int[] money = { 1000, 5000, 50, 100 };
}
