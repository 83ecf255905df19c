/*
 * Converts chess games and positions to and from text. readPgn fills a MoveHistory and GameInfo
 * from PGN, handing a FEN tag to parseEpd and each move token to parseSan, while toPgn and toEpd
 * write them back with the same result codes and EPD fields. The chess helpers work on 0x88 square
 * indices and piece codes in which black is the white code plus 8. The companion also holds static
 * Android and Kotlin helpers for permissions, resources, dates, boxed classes and progressions,
 * and the class itself carries a set of default open members.
 */
package androidx.activity.result

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.transition.Transition
import android.transition.TransitionValues
import chess.Board88
import chess.EngineException
import chess.GameDate
import chess.GameInfo
import chess.Move
import chess.MoveGenerator
import chess.MoveHistory
import chess.NotationTables
import chess.Position
import java.util.Date

abstract class Utils
{
    // All helpers live in the companion and are marked @JvmStatic, so Java code calls them as
    // static methods of Utils with no instance.
    companion object
    {
        /**
         * @param pgn The moves in pgn notation
         * @throws EngineException
         */
        @JvmStatic
        @Throws(EngineException::class)
        fun readPgn(history: MoveHistory, info: GameInfo?, pgn: String)
        {
            // The history is cleared first, so moves from an earlier game never carry over into
            // this one.
            history.reset()
            // Splitting on "\n" alone is enough for CRLF text, because the trim below removes the
            // trailing '\r' along with every other character at or below a space.
            val linesAll = pgn.split("\n")
            var isHeaderTag = true
            // Header tags count only until the first move line; after that, a line starting with
            // '[' is read as moves.
            for (line in linesAll)
            {
                val trimmed:String = line.trim { it <= ' ' }
                // Blank lines are skipped and neither start nor end the header section.
                if (trimmed.isNotEmpty())
                {
                    if (isHeaderTag && trimmed[0] == '[')
                    {
                        // With a null info every header tag is skipped, FEN included, so the game
                        // starts from the position reset() leaves.
                        if (info != null)
                        {
                            // The tag name runs from after '[' to the first space and must be at
                            // least one character long; otherwise it stays empty and matches no
                            // tag.
                            val index = line.indexOf(' ')
                            var pgnTag:String = ""
                            if(index>1)
                                pgnTag = line.substring(1,index)
                            // The value is the text between the first and last quote; a line with
                            // fewer than two quotes yields an empty value.
                            val from = line.indexOf('"')
                            val to = line.lastIndexOf('"')
                            var pgnValue:String = ""
                            if (from > 0 && from < to)
                                pgnValue = line.substring(from + 1, to)

                            // Tag names are compared in upper case, so "[fen ...]" and "[FEN ...]"
                            // both match. An unknown tag such as "[Annotator ...]" falls through
                            // every branch and is ignored.
                            if (pgnTag.uppercase() == "FEN")
                            {
                                // FEN is applied at once, and the moves that follow are parsed
                                // against history.currentPosition, so they start from this
                                // position. setPosition may clear info (a game's own header), so
                                // the tags read before it are put back.
                                val before = GameInfo()
                                before.copyFrom(info)
                                history.setPosition(parseEpd(pgnValue))
                                info!!.copyFrom(before)
                            }
                            else if (pgnTag.uppercase() == "WHITE")
                                info!!.setWhitePlayer(pgnValue)
                            else if (pgnTag.uppercase() == "BLACK")
                                info!!.setBlackPlayer(pgnValue)
                            else if (pgnTag.uppercase() == "WHITEELO")
                                // A missing or non-numeric Elo is stored as 0, the value toPgn
                                // treats as unset and leaves out.
                                info!!.setWhiteElo(pgnValue.toIntOrNull() ?: 0)
                            else if (pgnTag.uppercase() == "BLACKELO")
                                info!!.setBlackElo(pgnValue.toIntOrNull() ?: 0)
                            else if (pgnTag.uppercase() == "EVENT")
                                info!!.setEvent(pgnValue)
                            else if (pgnTag.uppercase() == "SITE")
                                info!!.setSite(pgnValue)
                            else if (pgnTag.uppercase() == "ROUND")
                                info!!.setRound(pgnValue)
                            else if (pgnTag.uppercase() == "DATE")
                                // The date text is passed to setDate as read, with no format check
                                // here.
                                info!!.setDate(pgnValue)
                            else if (pgnTag.uppercase() == "COMMENT")
                                info!!.setComment(pgnValue)
                            else if (pgnTag.uppercase() == "RESULT") {
                                // The result is stored as a code: "1-0" is 2, "0-1" is 3, "*" is
                                // 1, and anything starting with "1/2" is 4. Any other value leaves
                                // the stored code unchanged. toPgn turns these codes back into the
                                // same strings.
                                when (pgnValue) {
                                    "1-0" -> info!!.setResult(2)
                                    "0-1" -> info!!.setResult(3)
                                    "*" -> info!!.setResult(1)
                                    else -> if (pgnValue.indexOf("1/2") == 0)
                                        info!!.setResult(4
                                        )
                                }
                            }
                        }
                    }
                    else
                    {
                        // Tokens that parseSan cannot turn into a legal move are dropped. For example
                        // "1." and "1-0" both return null, while "1.e4" becomes "e4".
                        val moves = trimmed.split(" ")
                        // split(" ") keeps an empty token wherever spaces repeat. parseSan turns
                        // an empty token into null, so it is dropped like any other token it
                        // cannot read.
                        for (move in moves)
                        {
                            // Each token is parsed against history.currentPosition as it is at
                            // that moment, so tokens are handled strictly in the order they
                            // appear.
                            var m:Move? = parseSan(history.currentPosition, move)
                            if (m!=null)
                                history.addMove(m, null)
                        }
                        // Header mode ends after the first non-tag line even when none of its
                        // tokens became a move, so a line holding only "*" still ends it. After
                        // that, any '[' line is split into tokens and passed to parseSan like
                        // movetext.
                        isHeaderTag = false
                    }
                }
            }
        }
        @JvmStatic
        fun toEpd(position: Position):String
        {
            // Writes the first four FEN fields only, with no move clocks, which is the same EPD
            // form that parseEpd reads.
            var s = StringBuilder()
            val board = position.board
            // 0x88 indexing puts rank 8 at 0x70; each rank is 0x10 lower, down to rank 1 at 0.
            var r = 0x70
            while(r >= 0)
            {
                // zk counts consecutive empty squares on the current rank and is reset for each
                // rank, so a fully empty rank writes "8".
                var zk = 0
                var f = 0
                // f runs over files a to h and z = r + f, so e8 is 0x74 (116) and e1 is 0x04.
                while(f < 8)
                {
                    val z = r+f
                    if(board.isEmpty(z))
                        zk++
                    else
                    {
                        // Runs of empty squares are emitted as a count before the next piece and
                        // at the end of the rank. A rook on a8 with the rest of the rank empty
                        // gives "R7".
                        if(zk!=0)
                        {
                            s.append(zk)
                            zk = 0
                        }
                        s.append(NotationTables.defaultSymbolAt(board.pieceAt(z)))
                    }
                    f++
                }
                if (zk != 0)
                {
                    s.append(zk)
                }
                // The slash goes after every rank except rank 1 (r = 0), giving 7 separators.
                if((r and 0xF0)shr 4 > 0)
                    s.append('/')
                r-=0x10
            }
            s.append(' ')
            s.append(if(position.isWhiteToMove) 'w' else 'b')
            s.append(' ')
            // Rights are written in the fixed order K, Q, k, q. The '-' for none is skipped by
            // parseEpd's castling loop when read back.
            if(position.hasCastlingRights())
            {
                if(position.canWhiteCastleKing())
                    s.append('K')
                if(position.canWhiteCastleQueen())
                    s.append('Q')
                if(position.canBlackCastleKing())
                    s.append('k')
                if(position.canBlackCastleQueen())
                    s.append('q')
            }
            else
                s.append('-')
            s.append(' ')
            // parseEpd keeps an en passant square only when a pawn of the side to move can capture
            // onto it. So a position read from EPD and written back here may show '-' where the
            // input named a square.
            if(position.hasEnPassant())
                s.append(Board88.squareName(position.enPassantSquare))
            else
                s.append('-')
            return s.toString()
        }
        @JvmStatic
        fun toPgn(history: MoveHistory, info: GameInfo?):String
        {
            var s = StringBuffer(128)
            if(info!=null)
            {
                // Event, Site, Date, Round, White and Black are written even when their values are
                // empty, so the tag section always holds these six plus Result.
                s.append("[Event \"" + info.event + "\"]\n")
                s.append("[Site \"" + info.site + "\"]\n")
                s.append("[Date \"" + info.dateText + "\"]\n")
                s.append("[Round \"" + info.round + "\"]\n")
                s.append("[White \"" + info.whitePlayer + "\"]\n")
                s.append("[Black \"" + info.blackPlayer + "\"]\n")
                // An Elo of 0 means unset, so that tag is omitted.
                if (info.whiteElo != 0)
                    s.append("[WhiteElo \"" + info.whiteElo + "\"]\n")
                if (info.blackElo != 0)
                    s.append("[BlackElo \"" + info.blackElo + "\"]\n")
                if (info.comment.isNotEmpty())
                    s.append("[Comment \"" + info.comment + "\"]\n")
                if (history.isAtRoot == false)
                {
                    s.append("[SetUp \"1\"]\n")
                    s.append("[FEN \"" + toEpd(history.getRootNode().getBoard()) + "\"]\n")
                }
                // The Result tag comes last, and the extra newline leaves an empty line between
                // the tags and the movetext.
                s.append(
                    "[Result \"" + ( when(info.result)
                    {
                        2 -> "1-0"
                        3 -> "0-1"
                        4 -> "1/2-1/2"
                        else -> "*"
                    } ) + "\"]\n\n"
                )
            }

            // Moves collect in line and move into s whenever line is flushed, so the wrap length
            // counts movetext only, not tags.
            var line = StringBuffer(100)
            var node = history.rootNode
            // The walk follows child links from the root while childAnnotation is set, writing one
            // move per step. childAnnotation is written for node, and node.child holds the
            // position after it.
            while (node!=null && node.childAnnotation!=null)
            {
                // A number and '.' go before each White move. A Black move gets a number with
                // "..." only at the node with no parent, so a game whose first move is Black's
                // still opens with a move number.
                if(node.childAnnotation.isWhite)
                    line.append(node.getDepth()).append('.')
                else if(node.parent==null)
                    line.append(node.getDepth()).append("...")
                // Disambiguation is judged against the legal moves of node.board, the position
                // before the move is played.
                line.append(node.childAnnotation.toDisambiguatedSan(node.board.getLegalMoves()))
                // The check mark is decided on node.child.board, the position after the move,
                // where the side to move is the one in check.
                if(node.child.board.isInCheck)
                {
                    // '#' is used when the side in check has no moves left, otherwise '+'.
                    line.append( if (node.child.board.getLegalMoves().size()==0) '#' else '+')
                }
                // Once a line reaches 60 characters it is flushed with a newline, so output lines
                // stay close to 60 characters.
                if(line.length>=60)
                {
                    line.append('\n')
                    s.append(line)
                    line.setLength(0)
                }
                else
                    line.append(' ')
                node = node.child
            }
            // The result token follows the space left after the last move. If that move flushed
            // the line, the result starts a new line instead. With a null info no result token is
            // written at all.
            if(info!=null)
            {
                // The trailing result uses the same code-to-string mapping as the Result tag.
                line.append(when(info.result) {
                    2 -> "1-0"
                    3 -> "0-1"
                    4 -> "1/2-1/2"
                    else -> "*"
                })
            }
            // The closing newline is added in every case, so an empty history with a null info
            // gives just "\n".
            line.append('\n')
            s.append(line)
            return s.toString()
        }

        @JvmStatic
        fun addSuppressed(thisThrowable: Throwable, exception: Throwable) {
            // Throwable.addSuppressed rejects an exception suppressing itself, so that case is
            // skipped.
            if (thisThrowable != exception)
                thisThrowable.addSuppressed(exception)
        }
        @JvmStatic
        fun checkSelfPermission(pcontext: Context, permissionName: String): Int
        {
            // The pid and uid of the running process are passed, so the check is for this app
            // itself.
            val myPid = Process.myPid()
            val myUid = Process.myUid()
            var pkgName = pcontext.getPackageName()
            // The runtime permission is checked first, and a denial there wins over any app-op
            // result.
            val res = pcontext.checkPermission(permissionName, myPid, myUid)
            if (res == PackageManager.PERMISSION_DENIED)
                return PackageManager.PERMISSION_DENIED
            // When the permission has no app op, the runtime check alone decides.
            val op = AppOpsManager.permissionToOp(permissionName)
                ?: return PackageManager.PERMISSION_GRANTED
            if (pkgName == null) {
                // Without a package name, the first package registered for this uid is used, and
                // no package at all means denied.
                val packages = pcontext.getPackageManager().getPackagesForUid(myUid)
                    ?: return PackageManager.PERMISSION_DENIED
                if (packages.size <= 0) {
                    return PackageManager.PERMISSION_DENIED
                }
                pkgName = packages[0]
            }
            var mode: Int
            // callingUid and callingPkgName are read from this process again. The first branch
            // therefore runs when pkgName is still this context's package name, and a name taken
            // from getPackagesForUid goes through noteProxyOpNoThrow instead.
            val callingUid = Process.myUid()
            val callingPkgName = pcontext.getPackageName()
            val appOps = pcontext.getSystemService(AppOpsManager::class.java)!!
            mode = if (callingUid == myUid && callingPkgName == pkgName) {
                appOps.checkOpNoThrow(op, myUid, pkgName)
            } else {
                appOps.noteProxyOpNoThrow(op, pkgName)
            }
            // -2: denied by the app op
            return if (mode == AppOpsManager.MODE_ALLOWED) PackageManager.PERMISSION_GRANTED else -2
        }

        /**
         * Parse the EPD-notation (first 4 parts of FEN)
         * @param epd EPD-String
         * @throws EngineException
         */
        @JvmStatic
        @kotlin.jvm.Throws(EngineException::class)
        fun parseEpd(epd: String?): Position {
            // The board is filled by walking ranks from 0x70 downward. '/' drops one rank (0x10)
            // and a digit 1 to 8 skips that many files.
            val b = Board88()
            // index is shared by both stages: the placement loop leaves it on the first space, and
            // the remaining fields are then read from there.
            var index = 0
            if (epd == null) throw EngineException("Empty EPD string!")
            // Placement starts at a8 (r = 0x70, f = 0) and fills each rank from file a towards h,
            // in the order FEN lists it.
            var r = 0x70
            var f = 0
            // Parse the Piece Placement
            while (index < epd.length) {
                val ch = epd[index]
                // The first space ends the placement field.
                if (ch.code == 0x20) break
                if (ch.code == 0x2F) {
                    r -= 0x10
                    f = 0 // New Line, move to next row
                }
                else if (ch.code >= 0x31 && ch.code <= 0x38) {
                    // A digit writes no square and only moves f forward, so "3p4" puts its pawn on
                    // file d of that rank.
                    f += ch.code - 0x30
                }
                else {
                    // indexOfDefault reports an unknown character as 99.
                    val piece = NotationTables.indexOfDefault(ch.code)
                    if (piece == 99) throw EngineException("Illegal piece in EPD-String: $ch")
                    val z = r + f
                    // In 0x88 layout any index with a bit of 0x88 set is off the board. An example
                    // is a ninth file on a rank, 0x78.
                    if ((z) and 0x88 != 0) throw EngineException("Illegal EPD string!")
                    b.setPiece(piece, z)
                    f++
                }
                index++
            }
            if (!b.isPlausiblePosition) throw EngineException("Illegal position in EPD string")

            // Parse Side to Move
            var whiteToMove = true
            var whiteAllowCastleOs = false
            var whiteAllowCastleLs = false
            var blackAllowCastleOs = false
            var blackAllowCastleLs = false
            // 8 marks "no en passant square"; 8 and 0x88 is non-zero, so 8 is never a board
            // square.
            var enPassantSq = 8

            // With no text after the placement, substring gives "" and split gives one empty part.
            // White is then to move, and the castling and en passant fields are never read.
            var parts = epd.substring(index).trim { it <= ' ' }.split(" ").toTypedArray()
            // Any side field other than "b", including a missing one, leaves white to move.
            if (parts.size > 0 && parts[0] != "w") {
                if (parts[0] == "b") whiteToMove = false
            }

            // Parse castling rights
            if (parts.size > 1) {
                // Each castling letter is accepted only if king and rook stand on their home
                // squares (0x88 indices: e1 = 4, a1 = 0, h1 = 7, e8 = 116, a8 = 112, h8 = 119).
                // Other characters such as '-' are ignored.
                for (ch in parts[1]) {
                    // The piece codes tested are 1 and 6 for the white king and rook, and 9 and 14
                    // for black. A repeated letter just sets the same flag again.
                    when (ch) {
                        'K' -> {
                            if (b.pieceAt(4) != 1 || b.pieceAt(7) != 6) throw EngineException(
                                "Illegal castling right!"
                            )
                            whiteAllowCastleOs = true
                        }

                        'Q' -> {
                            if (b.pieceAt(4) != 1 || b.pieceAt(0) != 6) throw EngineException(
                                "Illegal castling right!"
                            )
                            whiteAllowCastleLs = true
                        }

                        'k' -> {
                            if (b.pieceAt(116) != 9 || b.pieceAt(119) != 14) throw EngineException(
                                "Illegal castling right!"
                            )
                            blackAllowCastleOs = true
                        }

                        'q' -> {
                            if (b.pieceAt(116) != 9 || b.pieceAt(112) != 14) throw EngineException(
                                "Illegal castling right!"
                            )
                            blackAllowCastleLs = true
                        }
                    }
                }
            }

            // Parse En Passant Square
            if (parts.size > 2 && parts[2] != "-") {
                enPassantSq = Board88.parseSquare(parts[2])
                if (whiteToMove) {
                    // The square is kept only if a pawn of the side to move can capture onto it,
                    // using pawn code 2 (10 for black, as in parseSan). For e6 = 0x54 the code looks at
                    // 0x45 (f5) and 0x43 (d5).
                    if ((!Board88.isOnBoard(enPassantSq - 0x0f) || b.pieceAt(enPassantSq - 0x0f) != 2) &&
                        (!Board88.isOnBoard(enPassantSq - 0x11) || b.pieceAt(enPassantSq - 0x11) != 2)
                    ) enPassantSq = 8
                }
                else {
                    // For black and e3 = 0x24, the code looks at 0x35 (f4) and 0x33 (d4).
                    if ((!Board88.isOnBoard(enPassantSq + 0x11) || b.pieceAt(enPassantSq + 0x11) != 10) &&
                        (!Board88.isOnBoard(enPassantSq + 0x0f) || b.pieceAt(enPassantSq + 0x0f) != 10)
                    ) enPassantSq = 8
                }
            }
            // The board is rejected when isKingAttacked reports true for the side opposite the one
            // to move.
            if (MoveGenerator.isKingAttacked(b, !whiteToMove)) throw EngineException("Illegal king attack!")
            // The four flags are passed in the order set by the letters K, Q, k and q.
            return Position(
                b, whiteToMove, whiteAllowCastleOs, whiteAllowCastleLs, blackAllowCastleOs, blackAllowCastleLs, enPassantSq
            )
        }

        @JvmStatic
        fun getColorStateList(context: Context, resId: Int): ColorStateList? {
            // The context's theme is passed so theme attributes inside the list resolve.
            return context.resources.getColorStateList(resId, context.theme)
        }

        @JvmStatic
        fun getDrawable(context: Context, resId: Int): Drawable? {
            // Context.getDrawable applies the context's own theme to the drawable.
            return context.getDrawable(resId)
        }
        @JvmStatic
        fun javaObjectType(type: kotlin.reflect.KClass<*>): Class<*> {
            val jClass: Class<*> = type.java
            // Primitive classes are mapped to their boxed types, for example int to
            // java.lang.Integer. Every other class is returned as is.
            if (jClass.isPrimitive) {
                return when (jClass.name) {
                    "double" -> java.lang.Double::class.java
                    "long" -> java.lang.Long::class.java
                    "boolean" -> java.lang.Boolean::class.java
                    "char" -> java.lang.Character::class.java
                    "float" -> java.lang.Float::class.java
                    "int" -> java.lang.Integer::class.java
                    "byte" -> java.lang.Byte::class.java
                    "short" -> java.lang.Short::class.java
                    "void" -> java.lang.Void::class.java
                    else -> jClass
                }
            }
            return jClass
        }
        @JvmStatic
        fun progressionLastElement(first: Int, last: Int, step: Int): Int {
            if (step > 0) {
                // mod is floored, so the result is never negative for a positive divisor. With
                // first = 0, last = 10, step = 3: 10 - (1 - 0).mod(3) = 9, the last term of 0, 3,
                // 6, 9.
                return if (first >= last) last else last - (last.mod(step) - first.mod(step)).mod(step)
            } else if (step < 0) {
                // A descending progression whose first is not above last is empty or holds only
                // first. Either way last is returned unchanged, as the ascending branch does for
                // first >= last.
                if (first <= last) return last
                // With first = 10, last = 0, step = -3: count = (1 - 0).mod(3) = 1, so the result
                // is 1, the last term of 10, 7, 4, 1.
                val count: Int = (first.mod(-step) - last.mod(-step)).mod(-step)
                return last + count
            } else {
                // A zero step would make the mod calls divide by zero, so it is rejected before
                // any arithmetic.
                throw IllegalArgumentException("Step is zero.")
            }
        }

        /**
         * Return a formatted date string given a GameDate instance
         */
        @JvmStatic
        fun formatDate(context: Context, date: GameDate): String {
            // java.util.Date counts years from 1900 and months from 0, so 2000-03-15 becomes
            // Date(100, 2, 15).
            var dateNew = Date(date.year - 1900, date.month - 1, date.day)
            // getDateFormat formats by the context's locale and date settings, so the same
            // GameDate can print differently on different devices.
            val mediumDateFormat: java.text.DateFormat = DateFormat.getDateFormat(context)
            val dateString: String = mediumDateFormat.format(dateNew)
            return dateString
        }

        @JvmStatic
        fun keyMatches(key: String?, name: String?): Boolean {
            // A null first argument matches anything.
            return key == null || key == name
        }

        /**
         * Parse a move in Standard Algebraic Notation
         * @param simpleSan simple (unspecified) Standard Algebraic Notation
         */
        @JvmStatic
        fun parseSan(position: Position, simpleSan: String?): Move? {
            try {
                var simpleSan = simpleSan
                // Capture, promotion and check marks are removed first, so "exd8=Q+" becomes
                // "ed8Q".
                simpleSan = simpleSan!!.trim { it <= ' ' }.replace("[-x=+#]".toRegex(), "")
                // Leading move numbers and dots are stripped while at least two characters remain.
                // "12...Nf3" becomes "Nf3", and "1." becomes ".", which the length check below
                // rejects.
                while (simpleSan!!.length > 1 && (simpleSan[0].isDigit() || simpleSan[0] == '.')) {
                    // "0-0" has already become "00"; the loop stops there so castling is not
                    // stripped away as a move number.
                    if (simpleSan[0] == '0' && simpleSan[1] == '0') break
                    simpleSan = simpleSan.substring(1)
                }
                // Anything shorter than two characters after stripping, such as "." or an empty
                // token, gives null.
                var simpleSan2: String
                // D, T, L and S are accepted as Q, R, B and N.
                if (simpleSan!!.length >= 2) simpleSan2 = simpleSan.replace(
                    'D',
                    'Q'
                ).replace('T', 'R').replace('L', 'B').replace('S', 'N')
                else return null
                // A leading 'P' is dropped, so "Pe4" is handled as the pawn move "e4".
                if (simpleSan2[0] == 'P') simpleSan2 = simpleSan2.substring(1)
                // Coordinate form such as "e2e4" or "e7e8q": the optional fifth letter picks the
                // promotion piece, cased for the side to move.
                if (simpleSan2.length >= 4
                    && !simpleSan2[0].isUpperCase() && simpleSan2[1].isDigit() && simpleSan2[3].isDigit()
                    && simpleSan2[0].isLetter() && simpleSan2[2].isLetter()
                ) {
                    // Simple Move Notation
                    val from = Board88.parseSquare(simpleSan2.substring(0, 2))
                    val to = Board88.parseSquare(simpleSan2.substring(2, 4))
                    if (simpleSan2.length >= 5 && simpleSan2[4].isLetter())
                    {
                        // Here findExact is given pawn code 2 or 10 with the promotion letter
                        // cased for the side to move. So "e7e8q" with White to move looks for a
                        // white pawn promoting to the code of 'Q'.
                        return if (position.isWhiteToMove())
                            position.getLegalMoves().findExact(2, from, to, NotationTables.indexOfDefault(simpleSan2[4].uppercaseChar().code))
                        else
                            position.getLegalMoves().findExact(10, from, to, NotationTables.indexOfDefault(simpleSan2[4].lowercaseChar().code))
                    }
                    else
                        return position.getLegalMoves().findByFromTo(from, to)
                }
                else if (simpleSan2.startsWith("000") || simpleSan2.startsWith("OOO") || simpleSan2.startsWith("ooo"))
                {
                    // Algebraic Notation (long castle)
                    return if (position.isWhiteToMove)
                        // Long castling is tested before short because "000" also starts with
                        // "00". The king codes 1 and 9 are matched against targets c1 = 2 and c8 =
                        // 114.
                        position.getLegalMoves().findByPieceToPromotion(1, 2, 0)
                    else
                        position.getLegalMoves().findByPieceToPromotion(9, 114, 0)
                }
                else if (simpleSan2.startsWith("00") || simpleSan2.startsWith("OO") || simpleSan2.startsWith("oo"))
                {
                    // Algebraic Notation (short castle)
                    return if (position.isWhiteToMove)
                        // Targets are g1 = 6 and g8 = 118.
                        position.getLegalMoves().findByPieceToPromotion(1, 6, 0)
                    else
                        position.getLegalMoves().findByPieceToPromotion(9, 118, 0)
                }
                else
                {
                    // A final letter is read as the promotion piece, cased for the side to move.
                    // For "Nf3" the last character is a digit, so piecePromo stays 0.
                    var piecePromo = 0
                    if (simpleSan2[simpleSan2.length - 1].isLetter())
                        piecePromo = NotationTables.indexOfDefault(if (position.isWhiteToMove) simpleSan2[simpleSan2.length - 1].uppercaseChar().code else simpleSan2[simpleSan2.length - 1].lowercaseChar().code)
                    var pieceFrom: Int
                    // A lowercase first letter means a pawn move. Black piece codes are the white
                    // code with 8 set.
                    if (simpleSan2[0].isLowerCase())
                    {
                        pieceFrom = 2
                        if (!position.isWhiteToMove()) pieceFrom = pieceFrom or 8
                    }
                    else
                    {
                        // A piece letter is looked up as written for White and lowercased for
                        // Black, then removed. "Nf6" with Black to move looks up 'n' and leaves
                        // "f6".
                        pieceFrom = NotationTables.indexOfDefault(if (position.isWhiteToMove) simpleSan2[0].code else simpleSan2[0].lowercaseChar().code)
                        simpleSan2 = simpleSan2.substring(1)
                    }
                    // After the promotion letter is read, trailing letters are dropped, so "e8Q"
                    // leaves "e8".
                    while (simpleSan2.length > 0 && !simpleSan2[simpleSan2.length - 1].isDigit())
                    {
                        simpleSan2 = simpleSan2.substring(0, simpleSan2.length - 1)
                    }
                    // A token whose destination shrank away, such as "Nc", which becomes empty
                    // once the trailing 'c' is dropped, ends here with null.
                    if (simpleSan2.length < 2) return null
                    // Traced for "exd8=Q+" with White to move: stripping gives "ed8Q" and
                    // piecePromo takes Q's code. The lowercase 'e' makes pieceFrom 2, and dropping
                    // the trailing Q leaves "ed8". to is then d8, and the length-3 case passes 'e'
                    // as the hint.
                    val to = Board88.parseSquare(simpleSan2.substring(simpleSan2.length - 2, simpleSan2.length))
                    // What remains is the destination square with an optional prefix. Length 2
                    // means destination only, 3 means one disambiguating character ("Nbd7" leaves
                    // "bd7"), and 4 means a full origin square.
                    return when (simpleSan2.length) {
                        2 -> position.getLegalMoves().findByPieceToPromotion(pieceFrom, to, piecePromo)
                        3 -> position.getLegalMoves().findMoveWithHint(pieceFrom, simpleSan2[0], to, piecePromo)
                        4 -> {
                            val from2 = Board88.parseSquare(
                                simpleSan2.substring(0, 2)
                            )
                            position.getLegalMoves().findExact(pieceFrom, from2, to, piecePromo)
                        }
                        else -> null
                    }
                }
            }
            catch (ex: Exception)
            {
            }
            // Unparseable input, including anything that throws, yields null.
            return null
        }

    }
    // Every open member below does nothing or returns 0, false, an empty Rect, an empty array or
    // null, so a subclass overrides just the ones it uses. onPress is the one abstract member a
    // subclass must implement.
    open fun s(mode: Int) {}
    open fun w(resultCode: Int) {}
    open fun r(start: Int, end: Int) {}
    open fun p(view: View): Int = 0
    open fun y(view: View, baseAlpha: Float) {}
    open fun d(view: View, offset: Int): Int = 0
    open fun x(view: View, offset: Int) {}
    open fun F() {}
    open fun e(view: View): Int = 0
    open fun E(view: View): Boolean = false
    open fun t(): Rect = Rect()
    open fun m(): Array<String> = arrayOf()
    open fun B(intent: Intent?, resultCode: Int): Any? = null
    open fun k(): Any? = null
    open fun b(transition: TransitionValues) {}
    open fun n(sceneRoot: ViewGroup, transition: Transition, startValues: TransitionValues, endValues: TransitionValues): Long = 0

    abstract fun onPress()
    open fun v(v: View) {}
}
