/*
 * The class has no logic: the one static array is read by opcode, so entry order is the whole
 * contract, and shifting any entry would mislabel every later command in the debug line.
 */
package com.type;

/**
 * Names of the script commands, indexed by opcode, for the debug line that can.RunCommand and
 * Battle.RunCommand print before each command. Opcodes that no switch handles are null.
 */
public class Index {
	/**
	 * Each row holds five names, and its leading comment gives the opcode of the first one, so the
	 * k-th name in a row is that opcode plus k. For example, "cloud" is third in the row marked
	 * 85, which gives 87, the number Cloud gives for its script command. The last row holds three
	 * names and ends at "wait loading", opcode 137, so the array has 138 entries and covers
	 * opcodes 0 through 137.
	 */
	public static String[] cmdChName = {
		/*   0 */ null, null, null, "goto", "if value",
		/*   5 */ null, "if switch", "set value", "set switch", "end",
		/*  10 */ "wait", "obj pos action", null, "obj action", "focus obj",
		/*  15 */ "focus pos", "move obj by", "get obj attr", "run obj code", "obj speed",
		/*  20 */ null, "change stage", null, "set obj attr", "get obj basic",
		/*  25 */ "set obj basic", "is pos free", "is obj at", null, null,
		/*  30 */ "push", "pop", "add item", "hero walk to", "hero pos",
		/*  35 */ null, null, "hero action", "use item", "add money",
		/*  40 */ "pay money", "level up", "add mask", "del mask", "flash screen",
		/*  45 */ "shake", "move view", "play sound", "stop sound", "obj walk to",
		/*  50 */ "map name", "hero id", null, "hero run to", null,
		/*  55 */ "curtain", "view speed", "key lock", null, "item count",
		/*  60 */ "add sprite", "move range", "obj ai", null, null,
		/*  65 */ "screen sprite", "branch mission", "mission", "follow", "unfollow",
		/*  70 */ "show loading", "loading done", "loading pct", "hero stop", "obj run",
		/*  75 */ "word show", "new battle", "add monster", "start battle", "set enemy",
		/*  80 */ "map monsters", "fight script", "weather", null, null,
		/*  85 */ "dig ore", "del npc", "cloud", "add role", "del role",
		/*  90 */ "say", "set ore", "message", "obj name", "learn skill",
		/*  95 */ "leave", "arrive", "expression", "award off", "dark screen",
		/* 100 */ "shop", "stage music", "fight music", "back menu", "battle script",
		/* 105 */ "round trigger", "wait press", "battle ui state", "lock all keys", "battle menu",
		/* 110 */ "note", "close note", "role info", "skill chosen", "teaching",
		/* 115 */ "get key", "press key", "is selected", "compound item", "compound pair",
		/* 120 */ "compound state", "cloud arrive", "cloud leave", "shadow", "qi full",
		/* 125 */ "menu lock", "hp mp full", "loading text", "equip", "sleep select",
		/* 130 */ "sleep choice", "set true", "add stat", null, "open all",
		/* 135 */ "show sms", "wait sms", "wait loading",
	};
}
