"""PNG and baseline JPEG writers and a 5x7 pixel font, in plain Python, for the placeholder images."""
import struct
import zlib


def png_bytes(w, h, pixels):
    """pixels: bytearray of w*h*4 RGBA bytes."""
    raw = bytearray()
    stride = w * 4
    for y in range(h):
        raw.append(0)
        raw += pixels[y * stride:(y + 1) * stride]

    def chunk(kind, data):
        c = struct.pack(">I", len(data)) + kind + data
        return c + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(bytes(raw), 9)) + chunk(b"IEND", b""))


class _Bits:
    def __init__(self):
        self.out = bytearray()
        self.acc = 0
        self.n = 0

    def put(self, code, length):
        for i in range(length - 1, -1, -1):
            self.acc = (self.acc << 1) | ((code >> i) & 1)
            self.n += 1
            if self.n == 8:
                self.out.append(self.acc)
                if self.acc == 0xff:
                    self.out.append(0)
                self.acc = 0
                self.n = 0

    def flush(self):
        while self.n:
            self.put(1, 1)


def _codes(counts, symbols):
    table, code, k = {}, 0, 0
    for length, count in enumerate(counts, 1):
        for _ in range(count):
            table[symbols[k]] = (code, length)
            code += 1
            k += 1
        code <<= 1
    return table


_DC_COUNTS = [0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0]
_DC_SYMBOLS = list(range(12))
_AC_COUNTS = [1] + [0] * 15
_AC_SYMBOLS = [0]


def jpeg_bytes(w, h, colour_at):
    """Baseline JPEG made of flat 8x8 blocks (DC terms only); colour_at(x, y) gives (r, g, b) of a block's centre."""
    def seg(marker, data):
        return b"\xff" + bytes([marker]) + struct.pack(">H", len(data) + 2) + data

    out = bytearray(b"\xff\xd8")
    out += seg(0xe0, b"JFIF\x00\x01\x01\x00\x00\x01\x00\x01\x00\x00")
    out += seg(0xdb, b"\x00" + bytes([8] + [16] * 63))
    out += seg(0xc0, struct.pack(">BHHB", 8, h, w, 3) + bytes([1, 0x11, 0, 2, 0x11, 0, 3, 0x11, 0]))
    out += seg(0xc4, b"\x00" + bytes(_DC_COUNTS) + bytes(_DC_SYMBOLS)
               + b"\x10" + bytes(_AC_COUNTS) + bytes(_AC_SYMBOLS))
    out += seg(0xda, bytes([3, 1, 0x00, 2, 0x00, 3, 0x00, 0, 63, 0]))
    dc = _codes(_DC_COUNTS, _DC_SYMBOLS)
    ac = _codes(_AC_COUNTS, _AC_SYMBOLS)
    bits = _Bits()
    pred = [0, 0, 0]
    for by in range((h + 7) // 8):
        for bx in range((w + 7) // 8):
            r, g, b = colour_at(min(bx * 8 + 4, w - 1), min(by * 8 + 4, h - 1))
            ycc = (0.299 * r + 0.587 * g + 0.114 * b,
                   128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
                   128 + 0.5 * r - 0.418688 * g - 0.081312 * b)
            for c in range(3):
                val = int(round(ycc[c] - 128))
                diff = val - pred[c]
                pred[c] = val
                cat = abs(diff).bit_length()
                bits.put(*dc[cat])
                if cat:
                    bits.put(diff if diff >= 0 else diff + (1 << cat) - 1, cat)
                bits.put(*ac[0])
    bits.flush()
    out += bits.out
    out += b"\xff\xd9"
    return bytes(out)


# 5x7 glyphs, one hex digit pair per row (low 5 bits, bit 4 = left column)
_FONT = {
    "A": "0e11111f111111", "B": "1e11111e11111e", "C": "0e11101010110e", "D": "1e11111111111e",
    "E": "1f10101e10101f", "F": "1f10101e101010", "G": "0e11101713110f", "H": "1111111f111111",
    "I": "0e04040404040e", "J": "0702020202120c", "K": "11121418141211", "L": "1010101010101f",
    "M": "111b1515111111", "N": "11191513111111", "O": "0e11111111110e", "P": "1e11111e101010",
    "Q": "0e111111151209", "R": "1e11111e141211", "S": "0f10100e01011e", "T": "1f040404040404",
    "U": "1111111111110e", "V": "11111111110a04", "W": "11111115151b11", "X": "11110a040a1111",
    "Y": "11110a04040404", "Z": "1f01020408101f", "0": "0e11131519110e", "1": "040c040404040e",
    "2": "0e11010204081f", "3": "1f02040201110e", "4": "02060a121f0202", "5": "1f101e0101110e",
    "6": "0608101e11110e", "7": "1f010204080808", "8": "0e11110e11110e", "9": "0e11110f01020c",
    "-": "0000001f000000", "+": "0004041f040400", ".": "0000000000000c", " ": "00000000000000",
}


def text_width(text, scale):
    return (len(text) * 6 - 1) * scale


def draw_text(pixels, w, x0, y0, text, scale, rgba):
    for i, ch in enumerate(text):
        glyph = _FONT.get(ch.upper(), _FONT[" "])
        for row in range(7):
            bitsrow = int(glyph[row * 2:row * 2 + 2], 16)
            for col in range(5):
                if bitsrow & (0x10 >> col):
                    for dy in range(scale):
                        for dx in range(scale):
                            px = x0 + (i * 6 + col) * scale + dx
                            py = y0 + row * scale + dy
                            o = (py * w + px) * 4
                            if 0 <= o < len(pixels) - 3:
                                pixels[o:o + 4] = bytes(rgba)
