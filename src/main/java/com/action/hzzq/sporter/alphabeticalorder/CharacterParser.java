package com.action.hzzq.sporter.alphabeticalorder;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese characters into pinyin. The level-1 characters of GB2312 (0xB0A1 to 0xD7F9) are
 * ordered by pinyin, so the first character of every syllable marks where that syllable starts;
 * a character takes the syllable of the last boundary at or below its GB2312 code. ASCII and
 * every other character (GB2312 level 2, symbols, characters GB2312 lacks) pass through as they
 * are. For example "张三abc" gives "zhangsanabc".
 */
public class CharacterParser {
	/** 每个拼音在 GB2312 一级汉字中的第一个字，与 SPELLS 一一对应 */
	private static final String BOUNDARIES =
			  "啊埃鞍肮凹" // a
			+ "芭白斑邦苞杯奔崩逼鞭标鳖彬兵玻捕" // b
			+ "擦猜餐苍操厕层插拆搀昌超车郴撑吃充抽初揣川疮吹春戳疵聪凑粗蹿摧村磋" // c
			+ "搭呆耽当刀德蹬堤颠碉跌丁丢东兜督端堆墩掇" // d
			+ "蛾恩而" // e
			+ "发藩坊菲芬丰佛否夫" // f
			+ "噶该干冈篙哥给根耕工钩辜刮乖棺光瑰辊锅" // g
			+ "哈骸酣夯壕呵嘿痕哼轰喉呼花槐欢荒灰荤豁" // h
			+ "击嘉歼僵蕉揭巾荆炯揪鞠捐撅均" // j
			+ "喀开刊康考坷肯坑空抠枯夸块宽匡亏坤括" // k
			+ "垃莱蓝琅捞勒雷棱厘俩联粮撩列琳玲溜龙楼芦峦掠抡萝" // l
			+ "妈埋瞒芒猫么玫门萌眯棉苗蔑民明谬摸谋拇" // m
			+ "拿氖南囊挠呢馁嫩能妮蔫娘鸟捏您柠牛脓奴暖虐挪" // n
			+ "哦欧" // o
			+ "啪拍攀乓抛呸喷砰坯篇飘撇拼乒坡扑" // p
			+ "期掐牵枪橇切钦青琼秋趋圈缺裙" // q
			+ "然瓤饶惹壬扔日戎揉茹软蕊闰若" // r
			+ "撒腮三桑搔瑟森僧莎筛珊墒梢奢砷声师收蔬刷摔栓霜谁吮说斯松搜苏酸虽孙蓑" // s
			+ "塌胎坍汤掏特藤梯天挑贴厅通偷凸湍推吞拖" // t
			+ "挖歪豌汪威瘟嗡挝巫" // w
			+ "昔瞎掀相萧楔薪星兄休墟轩靴勋" // x
			+ "压焉殃邀椰一茵英哟拥幽迂鸳曰耘" // y
			+ "匝栽咱赃遭责贼怎增扎摘瞻樟招遮珍蒸芝中舟珠抓拽专桩椎谆捉兹鬃邹租钻嘴尊昨"; // z
	/** 拼音，空格分隔，按 GB2312 顺序 */
	private static final String SPELLS =
			  "a ai an ang ao "
			+ "ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu "
			+ "ca cai can cang cao ce ceng cha chai chan chang chao che chen cheng chi chong "
			+ "chou chu chuai chuan chuang chui chun chuo ci cong cou cu cuan cui cun cuo "
			+ "da dai dan dang dao de deng di dian diao die ding diu dong dou du duan dui dun "
			+ "duo "
			+ "e en er "
			+ "fa fan fang fei fen feng fo fou fu "
			+ "ga gai gan gang gao ge gei gen geng gong gou gu gua guai guan guang gui gun guo "
			+ "ha hai han hang hao he hei hen heng hong hou hu hua huai huan huang hui hun huo "
			+ "ji jia jian jiang jiao jie jin jing jiong jiu ju juan jue jun "
			+ "ka kai kan kang kao ke ken keng kong kou ku kua kuai kuan kuang kui kun kuo "
			+ "la lai lan lang lao le lei leng li lia lian liang liao lie lin ling liu long "
			+ "lou lu luan lue lun luo "
			+ "ma mai man mang mao me mei men meng mi mian miao mie min ming miu mo mou mu "
			+ "na nai nan nang nao ne nei nen neng ni nian niang niao nie nin ning niu nong nu "
			+ "nuan nue nuo "
			+ "o ou "
			+ "pa pai pan pang pao pei pen peng pi pian piao pie pin ping po pu "
			+ "qi qia qian qiang qiao qie qin qing qiong qiu qu quan que qun "
			+ "ran rang rao re ren reng ri rong rou ru ruan rui run ruo "
			+ "sa sai san sang sao se sen seng sha shai shan shang shao she shen sheng shi "
			+ "shou shu shua shuai shuan shuang shui shun shuo si song sou su suan sui sun suo "
			+ "ta tai tan tang tao te teng ti tian tiao tie ting tong tou tu tuan tui tun tuo "
			+ "wa wai wan wang wei wen weng wo wu "
			+ "xi xia xian xiang xiao xie xin xing xiong xiu xu xuan xue xun "
			+ "ya yan yang yao ye yi yin ying yo yong you yu yuan yue yun "
			+ "za zai zan zang zao ze zei zen zeng zha zhai zhan zhang zhao zhe zhen zheng zhi "
			+ "zhong zhou zhu zhua zhuai zhuan zhuang zhui zhun zhuo zi zong zou zu zuan zui "
			+ "zun zuo ";

	/**
	 * Built once on first use. The tables never change afterwards.
	 */
	private static CharacterParser characterParser;

	private int[] codes;
	private String[] spells;

	private CharacterParser() {
		// spells[i] is the syllable that starts at BOUNDARIES.charAt(i), so both lists must keep
		// the same count and GB2312 order. convert's binary search relies on codes rising.
		spells = SPELLS.trim().split(" ");
		codes = new int[BOUNDARIES.length()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = getGbCode(BOUNDARIES.charAt(i));
		}
	}

	/**
	 * synchronized so that two threads cannot build the tables at the same time on first use.
	 */
	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 汉字转换成拼音，非汉字原样保留
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String spell = null;
			// ASCII (c up to 127) is copied without an encoding lookup. A null from convert also
			// means the character is copied as it is.
			if (c > 127) {
				spell = convert(getGbCode(c));
			}
			if (spell == null) {
				buffer.append(c);
			} else {
				buffer.append(spell);
			}
		}
		return buffer.toString();
	}

	/**
	 * Pinyin of a GB2312 code, or null when the code is outside the level-1 characters.
	 */
	private String convert(int code) {
		// The -1 of a character GB2312 lacks is below codes[0], so it is rejected here too.
		if (code < codes[0] || code > 0xD7F9) {
			return null;
		}
		// 二分查找不大于 code 的最后一个边界
		int low = 0;
		int high = codes.length - 1;
		// mid rounds up. With low 4 and high 5, mid is 5, so low = mid still moves; rounding down
		// would leave mid at 4 and loop forever.
		while (low < high) {
			int mid = (low + high + 1) / 2;
			if (codes[mid] <= code) {
				low = mid;
			} else {
				high = mid - 1;
			}
		}
		return spells[low];
	}

	/**
	 * Two-byte GB2312 code of a character as an unsigned number (0xB0A1 for 啊), or -1 when GB2312
	 * has no such character.
	 */
	private static int getGbCode(char c) {
		try {
			// Java encodes a character GB2312 lacks as a single '?' byte, and ASCII is one byte
			// too, so anything other than two bytes gives -1.
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length != 2) {
				return -1;
			}
			// & 0xff undoes the sign extension of Java bytes, so the first byte becomes the high
			// half.
			return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}
}
