#!/usr/bin/env python3
"""Writes the plainest working resource set of the game into this folder.

Blank placeholder art (1-bit palette PNGs), silent MIDI files, data tables (o.0, o.1, o.2),
one walled test room (t.0, m.0, n.0, c.0), the scripts of s.0 and the battle script b.0.
Layouts: design/data.md.
Run: python3 make_resources.py   (standard library only; files land beside this script)
"""
import os
import struct
import zlib

OUT = os.path.dirname(os.path.abspath(__file__))


def put(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


# ---------------------------------------------------------------- images
def chunk(t, d):
    return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)


def png(w, h, pal=(0, 0, 0), ink=None, clear=False):
    """1-bit palette PNG. pal = colour 0; ink = (colour 1, set(pixel (x, y)) or function)."""
    colours = bytes(pal) + (bytes(ink[0]) if ink else b'')
    rows = []
    for y in range(h):
        row = bytearray((w + 7) // 8)
        if ink:
            for x in range(w):
                if ink[1](x, y):
                    row[x >> 3] |= 0x80 >> (x & 7)
        rows.append(b'\0' + bytes(row))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0))
            + chunk(b'PLTE', colours) + (chunk(b'tRNS', b'\0') if clear else b'')
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))


def variant(p):
    """Palette record that rewrites palette entry 0 with its own RGB (a no-op patch)."""
    r = 33                                    # PLTE follows the 8-byte signature + 25-byte IHDR
    n = struct.unpack('>I', p[r:r + 4])[0]
    body = struct.pack('<I', r) + b'\0\0' + p[r + 8:r + 11] + p[r + 8 + n:r + 12 + n]
    return struct.pack('<H', len(body)) + body


def tfile(p, variants=0, limits=None):
    head = struct.pack('<6H', *limits) if limits else b''
    return head + struct.pack('<H', len(p)) + p + variant(p) * variants


GREY = (128, 128, 128)
for name, (w, h) in {'command.png': (209, 19), 'title.png': (240, 320), 'ui_quit_game.png': (240, 320),
                     'shouImgS.png': (240, 320), 'bg.png': (240, 320), 'logo2.png': (240, 320),
                     'logo3.png': (100, 120), 'logo5.png': (240, 320), 'ui_set_music.png': (71, 33)}.items():
    put(name, png(w, h))
put('t.5', tfile(png(48, 48, GREY, ((255, 255, 255), lambda x, y: x in (0, 47) or y in (0, 47))), 2))
put('t.6', tfile(png(240, 56), 1))            # portraits 0..5, 40x56 each
put('t.7', tfile(png(80, 56)))                # portraits 6..7
put('t.8', tfile(png(1, 1)))                  # loaded and released at once
put('t.9', tfile(png(128, 48, clear=True)))   # cursors, bars, icons
put('t.10', tfile(png(128, 64, clear=True)))  # digits, turn icons, status icons
# map tileset: tile 0 (grey) is a wall, tile 1 (black) is floor; no foreground tiles
put('t.0', tfile(png(240, 136, (0, 0, 0), (GREY, lambda x, y: x < 8 and y < 8)), 0, (1, 2, 2, 2, 2, 2)))

# c.0: 30 empty parts, one group of 100 identical transparent 256x256 sprites
sprite = png(256, 256, clear=True)
put('c.0', b'\0\0' * 30 + struct.pack('<HB', len(sprite) + 1, 100) + sprite + b'\0\0')

# ---------------------------------------------------------------- sound
MIDI = bytes.fromhex('4D546864000000060000000100604D54726B000000058300FF2F00')
for name in ('bgm01', 'bgm02', 'bgm05', 'bgm06', 'jngl01', 'jngl02', 'se01'):
    put(name + '.MID', MIDI)

# ---------------------------------------------------------------- map patterns, battle backdrop
W, H = 30, 40
WALL, FLOOR = 0x0000, 0x0001
room = [[WALL if x in (0, W - 1) or y in (0, H - 1) or (y == 20 and x <= 10) else FLOOR
         for x in range(W)] for y in range(H)]
pattern = struct.pack('bb', W, H) + b''.join(struct.pack('>H', c) for r in room for c in r)
wide = struct.pack('bb', 2 * W, H) + b''.join(struct.pack('>H', WALL if x in (0, 2 * W - 1) or y in (0, H - 1) else FLOOR)
                                              for y in range(H) for x in range(2 * W))   # pattern 1: wide room
put('m.0', bytes([2]) + b''.join(struct.pack('<H', len(p)) + p for p in (pattern, wide)))
put('n.0', bytes(2400))


# ---------------------------------------------------------------- o.0 (text tables + game data)
def s(t):
    b = t.encode('utf-8')
    return struct.pack('<H', len(b)) + b


def group(strings):
    return struct.pack('<i', len(strings)) + b''.join(s(t) for t in strings)


def names(prefix, n):
    return [prefix + str(i) for i in range(n)]


texts = [names('I', 133), names('D', 133), names('U', 133),   # 0-2 item names, texts, second lines
         names('K', 57), names('KD', 57), names('KU', 57),    # 3-5 skill names, texts
         names('J', 22), names('JD', 22),                     # 6 job names (>= 2 chars), 7 job texts
         names('A', 13), names('E', 83), names('C', 29),      # 8 soul attrs, 9 enemies, 10 characters
         names('R', 8),                                       # 11 areas
         names('N', 53),                                      # 12 credits: a line every 20 px of the roll
         names('H', 4),                                       # 13 help categories
         names('T', 56)]                                      # 14 help topics
block1 = b''.join(group(g) for g in texts)

exp_table = [10 * (i + 1) for i in range(50)]
# Windows {frame, x, y, w, h}: each where the code draws its content (relative to x, y) and
# takes its taps (absolute boxes). y 133 and 123 stand for 286 and 270 (drawTweenSprite).
# Frames 1 and 2 are the save and load variants of t.5, loaded by those screens only.
sprite_defs = [[0, 0, 0, 240, 240] for _ in range(93)]
for k, r in {
        1: (56, 88, 130, 70),                             # title: quit prompt
        2: (0, 0, 240, 96), 3: (0, 224, 240, 96),         # E1 (top) and E0 (bottom) text = images[2]
        4: (40, 8, 160, 24),                              # area-name banner = images[4]
        # field menu: title, entries, gold/time bar (y 286), party panels 0-2
        5: (0, 0, 62, 42), 6: (0, 42, 62, 244), 7: (0, 133, 240, 34),
        8: (62, 0, 178, 96), 9: (62, 96, 178, 95), 10: (62, 191, 178, 95),
        # items: categories, help line, list, target prompt and rows
        11: (8, 14, 66, 100), 12: (0, 250, 240, 70), 13: (8, 21, 216, 160),
        14: (0, 24, 180, 28), 15: (0, 52, 200, 44), 16: (0, 96, 200, 44), 17: (0, 140, 200, 44),
        # skills: list, help, member, MP
        18: (0, 24, 180, 226), 19: (0, 250, 240, 70), 20: (0, 0, 240, 24), 21: (180, 24, 60, 226),
        # equipment, souls, jobs: title, name, portrait, stats, weapon and armour, candidates
        22: (0, 0, 104, 44), 23: (104, 0, 136, 44), 24: (0, 44, 132, 70), 25: (132, 44, 108, 206),
        26: (0, 114, 132, 70), 27: (0, 184, 132, 66), 28: (0, 78, 132, 96),
        # status: title, name, details, equipment, stats, job list
        29: (0, 0, 80, 44), 30: (80, 0, 160, 44), 31: (0, 44, 240, 108), 32: (0, 152, 120, 168),
        33: (120, 152, 120, 168), 34: (0, 44, 240, 255),
        # formation: title, members 0-2, rows, warning
        35: (0, 0, 240, 40), 36: (0, 40, 150, 70), 37: (0, 110, 150, 70), 38: (0, 180, 150, 70),
        39: (150, 40, 90, 210), 40: (24, 128, 192, 64),
        # souls and jobs: sprite, soul slots, job stats, list, info, skills (y 270), yes/no
        41: (0, 44, 132, 70), 42: (0, 114, 132, 70), 43: (0, 184, 132, 66), 44: (132, 44, 108, 178),
        45: (0, 114, 132, 108), 46: (0, 222, 240, 48), 47: (0, 123, 240, 50), 48: (20, 75, 200, 64),
        49: (8, 124, 82, 60),                             # save or load
        # save (50-59) and load (60-69): header, cursor column, slots 0-2, area names (slot 2 at 286)
        50: (0, 0, 240, 42), 51: (0, 42, 24, 86), 52: (0, 128, 24, 86), 53: (0, 214, 24, 106),
        54: (24, 42, 216, 86), 55: (24, 128, 216, 86), 56: (24, 214, 216, 106),
        57: (28, 114, 152, 14), 58: (28, 200, 152, 14), 59: (28, 133, 152, 14),
        70: (22, 90, 196, 64),                            # overwrite / load prompt
        # field menu: settings, help categories, topics, page, back to title
        71: (32, 62, 208, 224), 72: (0, 40, 96, 100), 73: (96, 40, 144, 100), 74: (0, 140, 240, 180),
        75: (52, 90, 136, 60),
        # battle: commands, turn bar, party, message line, skill/item list, page, HP/MP
        76: (0, 220, 73, 100), 77: (73, 220, 167, 26), 78: (73, 246, 167, 74), 79: (0, 0, 240, 40),
        80: (0, 220, 151, 100), 81: (151, 220, 89, 34), 82: (151, 254, 89, 66),
        # shop: title, buy/sell, gold, owned, sell category, list, quantity, wearers, job grid
        83: (0, 0, 64, 28), 84: (0, 28, 88, 56), 85: (144, 0, 96, 28), 86: (64, 0, 80, 28),
        87: (0, 84, 88, 84), 88: (88, 28, 152, 148), 89: (0, 176, 240, 44), 90: (4, 222, 82, 22),
        91: (0, 220, 240, 100),
        92: (16, 100, 208, 152),                          # title: settings, help, about, more games
}.items():
    sprite_defs[k] = [0, *r]
for k in range(50, 60):
    sprite_defs[k + 10] = [2, *sprite_defs[k][1:]]
    sprite_defs[k][0] = 1
text_speed = [[1, 3], [1, 1], [2, 1], [0, 0]]

JOB_EQUIP_ARMOUR = 0x1C0                                  # armour types 6..8
jobs = []
for j in range(22):
    souls = [0, 0, 0] if j == 0 else [1, 0, 0] if j == 1 else [99, 99, 99]
    mask = [0x001 | JOB_EQUIP_ARMOUR, 0x002 | JOB_EQUIP_ARMOUR][j] if j < 2 else 0x1FF
    skills = [[41, 3], [42, -1]][j] if j < 2 else [43, 44] if j == 2 else [9, -1] if j == 3 else [-1, -1]
    jobs.append(souls + [100] * 7 + [mask] + skills + [5, 10, 20])

items = [[0] * 30 + [-1] * 4 + [0] * 5 for _ in range(133)]
items[0][34], items[0][35] = 3, 1                         # potion: field + battle, one ally
items[4][34], items[4][35] = 3, 1                         # revive
items[8][34], items[8][35] = 3, 1                         # cure status
items[6][34], items[6][35] = 3, 1                         # MP up (+50 in the code)
items[19][2] = 5                                          # weapon type 0: attack +5
items[28][2] = 8                                          # weapon type 1: attack +8
items[64][3] = 5                                          # armour: defence +5
items[65][3] = 10                                         # armour: defence +10
items[87][0], items[87][36] = 10, 1                       # soul: HPmax +10, soul icon A (job 1)

skill_tab = [[0] * 5 for _ in range(57)]
skill_tab[3] = [3, 0, 2, 0x7F, 0]                         # battle skill: MP 3, one enemy
skill_tab[41] = [2, 0, 3, 0x7F, 1]                        # heal: MP 2, field + battle, one ally
skill_tab[42] = [2, 0, 3, 0x7F, 1]
skill_tab[9] = [0, 0, 1, 0x7F, 1]                         # gold to MP: field only, one ally
skill_tab[43] = [3, 0, 1, 0x7F, 1]                        # cure status: MP 3, field only, one ally
skill_tab[44] = [5, 0, 1, 0x7F, 1]                        # revive: MP 5, field only, one ally

prices = [10] * 133
prices[85] = prices[86] = 0                               # key items
prices[65] = 5000                                         # more than a new game's gold

member_info = [[m, 0, -1, -1, -1, -1] + [0] * 7 for m in range(5)]
base = []
for m in range(5):
    st = [0] * 44
    st[0], st[1], st[2] = m, m, 1                         # name, sprite id, level
    st[3], st[4], st[5], st[6] = 50 if m == 0 else 100, 20, 100, 20
    st[7], st[8], st[9], st[10], st[11] = 20, 5, 100, 5, 5
    st[37] = 1                                            # attack range > 2 * row (row 0)
    st[39] = st[40] = st[41] = 100
    base.append(st)
growth = [[500, 100, 100, 100, 100, 100, 100] for _ in range(5)]
caps = [9999] * 29
cell_ref = [[0] * 100, [0] * 100]
cell_mask = [[0xFF] * 4 + [0] * 9 for _ in range(8)]     # sprites 0..31 only (memory)

block2 = (struct.pack('<50i', *exp_table)
          + bytes(v for r in sprite_defs for v in r)
          + bytes(v for r in text_speed for v in r)
          + b''.join(struct.pack('<16h', *r) for r in jobs)
          + b''.join(struct.pack('<39h', *r) for r in items)
          + b''.join(struct.pack('<5h', *r) for r in skill_tab)
          + struct.pack('<133i', *prices)
          + b''.join(struct.pack('<13h', *r) for r in member_info)
          + b''.join(struct.pack('<44h', *r) for r in base)
          + b''.join(struct.pack('<7h', *r) for r in growth)
          + struct.pack('<29h', *caps)
          + bytes(v for r in cell_ref for v in r)
          + bytes(v for r in cell_mask for v in r)
          + group(['I0', 'I1']))                          # itemNameStrings 0, 1 (item-list prompt)
assert len(block2) == 13855 + len(group(['I0', 'I1'])), len(block2)
put('o.0', struct.pack('<H', len(block1)) + block1 + struct.pack('<H', len(block2)) + block2)


# ---------------------------------------------------------------- o.1 (enemies)
def enemy(hp, atk, dfn, exp, cp, gold, drops, speed=100):
    r = [0] * 156
    r[0] = r[1] = -1                                      # no extra sprite cells
    r[2], r[3], r[15], r[16], r[17], r[18] = 24, 32, 7, 0, 0, 1
    r[19], r[21], r[22], r[23] = hp, atk, dfn, speed      # HPmax, attack, defence, speed
    r[51], r[52] = 1, 1                                   # range, attacks the party
    r[53] = r[54] = r[55] = 100                           # resistances
    r[56], r[57], r[58], r[59], r[60] = exp, cp, gold, -1, 1
    for tier in range(3):                                 # drop mask: bit i = item i
        r[141 + 5 * tier] = drops
    return r


rows = ([enemy(150, 10, 0, 30, 10, 50, 1, -100),     # slow: a third of a member's turns
          enemy(999, 200, 50, 0, 0, 0, 0)]
        + [[-1, -1] + [0] * 15 + [-1] + [0] * 138 for _ in range(81)])   # sprite id -1: none
o1 = b''.join(struct.pack('<156i', *r) for r in rows)
put('o.1', struct.pack('<H', len(o1)) + o1)

# ---------------------------------------------------------------- o.2 (help pages)
put('o.2', (lambda b: struct.pack('<H', len(b)) + b)(b''.join(group(['P%d' % g]) for g in range(31))))


# ---------------------------------------------------------------- s.0 (clips + scripts)
class Asm:
    """Tiny assembler: items are bytes or label names (str, a u16 address) or ('@', name)."""

    def __init__(self):
        self.parts, self.entries = [], {}

    def entry(self, n):
        self.entries[n] = ('@', 'entry%d' % n)
        self.parts.append(('@', 'entry%d' % n))

    def __call__(self, *items):
        self.parts.extend(items)

    def build(self):
        labels, pc = {}, 0
        for p in self.parts:
            if isinstance(p, tuple):
                labels[p[1]] = pc
            else:
                pc += 2 if isinstance(p, str) else len(p)
        blob = b''.join(b'' if isinstance(p, tuple) else struct.pack('<H', labels[p]) if isinstance(p, str)
                        else p for p in self.parts)
        index = b''.join(struct.pack('<BH', n, labels[l[1]]) for n, l in sorted(self.entries.items()))
        return struct.pack('<H', len(index)) + index + struct.pack('<H', len(blob)) + blob


def B(*v):
    return bytes(x & 0xFF for x in v)


def w(v):
    return struct.pack('<H', v & 0xFFFF)


def text(t):
    b = t.encode('utf-8')
    return B(0xE8, len(b) + 1, len(b)) + b


def label(n):
    return ('@', n)


# bank 0: actor scripts. Every entry sets speed 4 and ends without deleting the actor;
# entries 0..3 exist because map type 1 steps the player's entry between 1 and 3.
bank0 = Asm()
for e in range(4):
    bank0.entry(e)
    bank0(B(0x4D, 4, 0, 0xFF))


def spawn(slot, kind, x, y, face, talk, clip=0, entry=0):
    return B(0xA9, slot, clip, kind) + w(x) + w(y) + B(face, entry, talk)


# bank-2 entry numbers
BOOT, GAMEOVER, TALK, TREASURE, SHOP, SAVE, LOSE, WIN, CREDITS, WRAP, UNWRAP, NOP = range(12)
SCENE, DOOR, ROUTE, PLUS, GEAR = 12, 13, 14, 15, 16
F_MINIMAP, F_ANSWER1, F_ANSWER2, F_TREASURE = 5, 10, 11, 12
F_SHUFFLED, F_ITEMLIST = 13, 14
S_MAPTYPE, S_SHOP, S_ZERO = 0, 20, 29                     # stats (flagTable)
T_SLOT = 8                                                # treasure actor slot

# Condition opcodes skip the next 3 bytes when their test holds, so "test, 20 addr" jumps to
# addr when the test FAILS: 81 f = skip if flag f clear; 87 s w = skip if stat s != w;
# 92/93 e3 w = skip if expression == / != w. Expressions: 02 b 00 = key bit b pressed this
# frame (17 = left soft/cancel), 03 c r = counters2[r][c] (list cursor / list size).
bank1 = Asm()
bank1.entry(0)
bank1(B(0x30, 0, 0, 0, 0, 0, W, H, 1, 0, 1, 0, 0),        # t.0, m.0, area 0, n.0, pattern 0 at (0,0)
      B(0x43, 0, 0, W, H),                                # both cameras: origin 0,0, extent 30x40
      B(0xE8, 0, 1),                                      # sprites: cellRef row 0, cellMask row 1
      spawn(0, 0, 176, 200, 2, 0xFF),                     # player, facing up, no talk entry
      spawn(1, 1, 24, 32, 3, TALK),                       # (a) line + 2-answer choice
      spawn(2, 1, 72, 32, 3, SHOP),                       # (c) item shop
      spawn(3, 1, 120, 32, 3, SAVE),                      # (d) save point
      spawn(4, 1, 168, 32, 3, LOSE),                      # (e) battle vs enemy row 1 (loss)
      spawn(5, 1, 216, 32, 3, WIN),                       # (e) battle vs enemy row 0 (win)
      spawn(6, 1, 24, 96, 3, CREDITS),                    # (f) end point: credits
      spawn(7, 1, 72, 96, 3, WRAP),                       # (g) stat 0 = 1 (map type 1)
      B(0x81, F_TREASURE, 0x20), 'no_treasure',           # (b) treasure until taken
      spawn(T_SLOT, 50, 120, 96, 3, TREASURE),            #     walk-over event (kind 50)
      label('no_treasure'),
      spawn(9, 50, 168, 96, 3, UNWRAP),                   # walk-over event: stat 0 = 0
      spawn(10, 1, 216, 96, 3, SCENE),                    # (h) banner, delay, timed text, choices
      spawn(11, 50, 40, 128, 3, DOOR),                    # (i) door to the wide room (entry 1)
      spawn(13, 1, 120, 160, 3, GEAR),                    # (c) equipment shop
      B(0xA0, 0, 0),                                      # BGM 0 (bgm01), loop
      B(0xFF))
bank1.entry(1)                                            # (i) wide room: pattern 1, 60x40, walls round
bank1(B(0x30, 0, 0, 0, 0, 0, 2 * W, H, 1, 1, 1, 0, 0),
      B(0x43, 0, 0, 2 * W, H),
      spawn(0, 0, 176, 200, 2, 0xFF),                     # player, facing up
      spawn(12, 1, 176, 160, 3, ROUTE),                   # (j) route-clear save point, version 2
      B(0xFF))

bank2 = Asm()
bank2.entry(BOOT)
bank2(B(0xFC, 0), B(0xFC, 1),                             # reset, title (yields until new game)
      label('newgame'),
      B(0xFC, 0),                                         # fresh state
      B(0xB8, 9, 0), B(0xB8, 9, 1),                       # members 0 and 1 join
      B(0xB8, 13, 1, 1),                                  # member 1 takes job 1
      B(0xB8, 14, 0, 0, 3),                               # member 0: job 0 level 2 -> skills 41, 3
      B(0xB8, 14, 1, 2, 3), B(0xB8, 14, 1, 3, 3),         # member 1: jobs 2, 3 level 2 -> skills 43, 44, 9
      B(0xB8, 1, 0) * 3,                                  # 3 potions (item 0)
      B(0xB8, 1, 4), B(0xB8, 1, 8), B(0xB8, 1, 6),        # revive (4), cure (8), MP item (6)
      B(0xB8, 1, 28), B(0xB8, 1, 64), B(0xB8, 1, 87) * 2, # weapon 28, armour 64, 2 of soul 87
      B(0xB8, 11, 1, 2, 87),                              # member 1 wears one: job 1 needs its A
      B(0xB8, 5, 50),                                     # gold + 500
      B(0x00, F_MINIMAP),                                 # minimap on
      B(0xFC, 2),                                         # clear encounter zones
      B(0xFC, 3, 1, 30, 29, 39, 1, 1, 0, 0xFF),           # zone tiles (1,30)-(29,39): enemy 0
      B(0xB8, 7, 30),                                     # encounter steps base 30
      B(0xAE, 0), B(0xFE))                                # build the map, player control
bank2.entry(GAMEOVER)
bank2(B(0xFC, 1), B(0x20), 'newgame')                     # title, then new game
bank2.entry(TALK)                                         # (a)
bank2(B(0xE0, 0xEC, 0xFF, 0xFF), text('L1'), B(0xF0),     # window, no portrait/name, line, wait
      B(0x42), text('A1'), 'answer1', text('A2'), 'answer2',
      label('answer1'), B(0x00, F_ANSWER1, 0x01, F_ANSWER2, 0x20), 'talk_end',
      label('answer2'), B(0x00, F_ANSWER2, 0x01, F_ANSWER1),
      label('talk_end'), B(0xEE, 0xFE))
bank2.entry(TREASURE)                                     # (b) item 0 once, then hide the actor
bank2(B(0x81, F_TREASURE, 0x20), 'treasure_done',
      B(0xB8, 1, 0), B(0x00, F_TREASURE),
      label('treasure_done'),
      B(0x10, S_ZERO, 0, 0), B(0xB8, 0, T_SLOT, 4, S_ZERO),   # actor field 4 = stat 29 = 0
      B(0xFE))


def shop(entry, base, stock):
    """Shop script: argStack[0] starts at base (0 goods, 8 equipment); stat 20 mirrors it."""
    def at(n):                                            # this shop's label n
        return '%s_%s' % (entry, n)

    def shop_set(v):
        return [B(0x10, S_SHOP) + w(base + v) + B(0x20), at('loop')]

    def if_cancel(target):
        return [B(0x93, 2, 17, 0) + w(1) + B(0x20), at(target)]

    bank2.entry(entry)
    bank2(B(0xB8, 8, len(stock), *stock),                 # the stock
          B(0xFC, 4, base),                               # open the shop
          B(0x10, S_SHOP) + w(base),
          label(at('loop')), B(0xFC, 5))                  # shop step: yield until a key acts
    for st in (0, 1, 2, 4, 5, 6):
        bank2(B(0x87, S_SHOP) + w(base + st) + B(0x20), at('s%d' % st))
    bank2(B(0x20), at('loop'),
          label(at('s0')), *if_cancel('exit'),            # top: cancel leaves the shop
          B(0x92, 3, 0, 1) + w(0) + B(0x20), at('sell'),  # cursor row 1 = sell
          B(0x92, 3, 2, 3) + w(0) + B(0x20), at('s0_buy'),    # buy list not empty -> 1
          B(0x20), at('loop'),
          label(at('s0_buy')), *shop_set(1),
          label(at('sell')), *shop_set(4),
          label(at('s1')), *if_cancel('to0'), *shop_set(2),   # item chosen -> quantity
          label(at('s2')), *if_cancel('to1'),                 # quantity confirmed -> buy
          B(0xFC, 6), *shop_set(1),
          label(at('s4')), *if_cancel('to0'),                 # sell category chosen
          B(0x92, 3, 2, 3) + w(0) + B(0x20), at('to5'), B(0x20), at('loop'),
          label(at('s5')), *if_cancel('to4'), *shop_set(6),
          label(at('s6')), *if_cancel('to5'),                 # quantity confirmed -> sell
          B(0xFC, 7),
          B(0x92, 3, 2, 3) + w(0) + B(0x20), at('to5'), B(0x20), at('to4'),
          label(at('to0')), *shop_set(0),
          label(at('to1')), *shop_set(1),
          label(at('to4')), *shop_set(4),
          label(at('to5')), *shop_set(5),
          label(at('exit')), B(0xFE))


shop(SHOP, 0, (0, 19))                                    # (c) goods: potion, weapon 19
shop(GEAR, 8, (19, 28, 64, 65))                           # (c) equipment: 65 costs more than a new game's gold
bank2.entry(SAVE)                                         # (d) save menu, version 1
bank2(B(0xFC, 9, 1, NOP), B(0xFE))
bank2.entry(LOSE)                                         # (e) enemy row 1 -> defeat -> entry 1
bank2(B(0xFC, 10, 1, 0xFF, 0xFF, 1, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF), B(0xFE))
bank2.entry(WIN)                                          # (e) two of enemy row 0, b.0 -> victory
bank2(B(0xFC, 10, 1, 0xFF, 0, 0, 0, 0, 5, 0xFF, 0xFF, 0xFF, 0xFF),          # cells 0, 5
      B(0xA0, 0, 0), B(0xFE))                             # the field music again
bank2.entry(CREDITS)                                      # (f) credits, then end
bank2(B(0xFC, 8), B(0xFE))
bank2.entry(WRAP)                                         # (g) map type 1
bank2(B(0x10, S_MAPTYPE) + w(1), B(0xFE))
bank2.entry(UNWRAP)
bank2(B(0x10, S_MAPTYPE) + w(0), B(0xFE))
bank2.entry(NOP)                                          # after-load entry of script saves
bank2(B(0xFE))
bank2.entry(SCENE)                                        # (h) the scene forms, one each
bank2(B(0xE2),                                            # area-name banner (40 frames)
      B(0xF8, 10),                                        # delay 10 frames
      B(0xE0, 0xEC, 0xFF, 0xFF), text('S1'), B(0xF3, 5),  # timed text, cleared after 5 frames
      text('S2' * 16), B(0xF0),                           # typed text, waits for confirm
      B(0x52), text('B1'), 'shuffled1', text('B2'), 'shuffled2',   # shuffled choice
      label('shuffled1'), B(0x00, F_SHUFFLED),
      label('shuffled2'),
      text('Q1'), B(0xF0),                                # the item list's line
      B(0x62, 0), 'itemlist1', B(1), 'itemlist2',         # item list: names 0 and 1
      label('itemlist1'), B(0x00, F_ITEMLIST),
      label('itemlist2'), B(0xEE, 0xFE))
bank2.entry(DOOR)                                         # (i) door: build map entry 1
bank2(B(0xAE, 1), B(0xFE))
bank2.entry(ROUTE)                                        # (j) stat 1 = 1 (route cleared), route 0
bank2(B(0x10, 1) + w(1), B(0x10, 2) + w(1),               # done (stat 2), route-clear save
      B(0xFC, 9, 2, PLUS),                                # (version 2, start PLUS),
      B(0xFC, 1), B(0x20), 'newgame')                     # then the title
bank2.entry(PLUS)                                         # start of a loaded route-clear save:
bank2(B(0xB8, 9, 0), B(0xB8, 9, 1), B(0xAE, 0), B(0xFE))  # members 0 and 1 join, build the map

# clip 0: sprite 16x24 at (0,0); collision box (0,8)-(15,23). clip 1 the same (postures 1/3).
clips = B(2, 0, 0, 0, 2, 3, 0, 1, 2, 3, 1, 0, 0, 2, 3, 0, 1, 2, 3)
put('s.0', struct.pack('<H', len(clips)) + clips + bank0.build() + bank1.build() + bank2.build())

# b.0: battle script (bank 3), entry 0 runs before each turn: one line, the first time only.
F_BATTLE_LINE = 15
bank3 = Asm()
bank3.entry(0)
bank3(B(0x81, F_BATTLE_LINE, 0x20), 'line_done',
      B(0x00, F_BATTLE_LINE, 0xE0), text('B1'), B(0xF0, 0xEE),
      label('line_done'), B(0xFE))
put('b.0', bank3.build())
print('resources written to', OUT)
